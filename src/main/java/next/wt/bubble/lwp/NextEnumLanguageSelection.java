package next.wt.bubble.lwp;

/**
 * The languages of the language dialog, in the order of array_language_names.
 */
public enum NextEnumLanguageSelection {
    English, Arabic, Bulgarian, Catalan, ChineseSimplified, ChineseTraditional, Czech, Danish,
    Dutch, Estonian, Finnish, French, German, Greek, HaitianCreole, Hindi, Hungarian, Indonesian,
    Italian, Japanese, Korean, Latvian, Lithuanian, Malay, Norwegian, Persian, Polish, Portuguese,
    Romanian, Russian, Slovak, Slovenian, Spanish, Swedish, Thai, Turkish, Ukrainian, Urdu,
    Vietnamese
}
