package nc.core.util.exceptions;

import nc.core.util.enums.MessageCodes;

/**
 * Exception of the services, with the code of its message.
 */
public class GeneralException extends RuntimeException {

    private final MessageCodes messageCode;

    public GeneralException(MessageCodes messageCode, String message) {
        super(message);
        this.messageCode = messageCode;
    }

    public MessageCodes getMessageCode() {
        return messageCode;
    }
}
