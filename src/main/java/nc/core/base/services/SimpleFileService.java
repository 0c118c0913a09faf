package nc.core.base.services;

import java.util.UUID;

import nc.core.util.domain.simpleFile.SimpleFileDetails;

/**
 * Read-only lookup of stored file details by their UUID.
 */
public interface SimpleFileService {

    /**
     * Returns a file.
     *
     * @param fileUuid UUID
     * @return File details
     */
    SimpleFileDetails getFile(UUID fileUuid);
}
