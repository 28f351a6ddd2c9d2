/*
 * Maps the app's three-letter language codes to a java.util.Locale and a word-spacing flag.
 * forCode upper-cases the code and picks a two-letter language through a switch, where several
 * codes can stand for one language. It then builds a new immutable instance on every call.
 */
package co.uk.jalribex.android.qlango;

import java.util.Locale;

/**
 * What the app needs to know about a course language, by the app's three-letter code: its locale,
 * for speech and for upper/lower case, and whether its words are written apart with spaces.
 */
public class LanguageConfig {
    /**
     * The upper-cased code as given, or an empty string for null.
     */
    public final String code;
    public final Locale locale;
    /**
     * False only for Chinese, Japanese and Thai, which are written without spaces between words.
     */
    public final boolean spacedWords;

    private LanguageConfig(String code, Locale locale, boolean spacedWords) {
        this.code = code;
        this.locale = locale;
        this.spacedWords = spacedWords;
    }

    /** The language of the code; an unknown code gets a locale from its first two letters. */
    public static LanguageConfig forCode(String code) {
        // Locale.ROOT keeps the upper-casing independent of the device language, so "eng" becomes
        // "ENG" on every device.
        String upper = code == null ? "" : code.toUpperCase(Locale.ROOT);
        String language;
        // Aliases share a language, e.g. GER and DEU both give de.
        switch (upper) {
            case "ENG": language = "en"; break;
            case "SLO": case "SLV": language = "sl"; break;
            case "GER": case "DEU": language = "de"; break;
            case "FRA": case "FRE": language = "fr"; break;
            case "ITA": language = "it"; break;
            case "SPA": case "ESP": language = "es"; break;
            case "POR": language = "pt"; break;
            case "DUT": case "NED": case "NLD": language = "nl"; break;
            case "CRO": case "HRV": language = "hr"; break;
            case "SRB": case "SRP": language = "sr"; break;
            case "BOS": language = "bs"; break;
            case "MAC": case "MKD": language = "mk"; break;
            case "BUL": language = "bg"; break;
            case "RUS": language = "ru"; break;
            case "UKR": language = "uk"; break;
            case "POL": language = "pl"; break;
            case "CZE": case "CES": language = "cs"; break;
            case "SVK": case "SLK": language = "sk"; break;
            case "HUN": language = "hu"; break;
            case "ROM": case "RON": language = "ro"; break;
            case "GRE": case "ELL": language = "el"; break;
            case "TUR": language = "tr"; break;
            case "SWE": language = "sv"; break;
            case "NOR": language = "no"; break;
            case "DAN": language = "da"; break;
            case "FIN": language = "fi"; break;
            case "CHN": case "CHI": case "ZHO": language = "zh"; break;
            case "JPN": case "JAP": language = "ja"; break;
            case "KOR": language = "ko"; break;
            case "THA": language = "th"; break;
            case "ARA": language = "ar"; break;
            case "HEB": language = "he"; break;
            default:
                // An unknown code such as XYZ gives xy; a code shorter than two letters gives an
                // empty language.
                language = upper.length() >= 2 ? upper.substring(0, 2).toLowerCase(Locale.ROOT) : "";
                break;
        }
        boolean spaced = !(language.equals("zh") || language.equals("ja") || language.equals("th"));
        // The locale carries a language only, with no country.
        return new LanguageConfig(upper, new Locale(language), spaced);
    }
}
