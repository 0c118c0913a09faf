package nc.core.util.domain.simpleFile;

/**
 * Details of a stored file, as answered by {@code SimpleFileService}.
 */
public class SimpleFileDetails {
}
