package nc.core.systemutil.enums;

/**
 * Locales that a request may ask for in its "locale" header.
 */
public enum LocaleEnum {
    en,
    de
}
