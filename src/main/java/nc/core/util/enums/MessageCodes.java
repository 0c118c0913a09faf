package nc.core.util.enums;

/**
 * Codes of the messages of {@code GeneralException}.
 */
public enum MessageCodes {
    GEN_PagingInvalid,
    GEN_PageNumInvalid,
    GEN_PageSizeInvalid
}
