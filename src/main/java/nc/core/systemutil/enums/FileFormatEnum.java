package nc.core.systemutil.enums;

/**
 * File formats that a request may ask for in its "file_format" header.
 */
public enum FileFormatEnum {
    pdf,
    csv
}
