// Stand-in for the RLP engine's com.dorrolia.rlp.RLPContext (commercial, not served by any registry).
// process() computes, in the plainest form, what RLP's language processors would: tokens by script,
// a detected language, parts of speech by character class, Snowball stems, normalized forms,
// two-character compound pieces of Han words, Hiragana readings of kana words and Arabic roots.
package com.dorrolia.rlp;

import com.dorrolia.util.LanguageCode;

import java.lang.Character.UnicodeScript;
import java.nio.IntBuffer;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.tartarus.snowball.SnowballProgram;

public class RLPContext {
    private static final EnumSet<UnicodeScript> WORD_SCRIPTS = EnumSet.of(UnicodeScript.LATIN,
            UnicodeScript.HAN, UnicodeScript.HIRAGANA, UnicodeScript.KATAKANA,
            UnicodeScript.HANGUL, UnicodeScript.ARABIC);

    private final Map<String, String> properties;
    LanguageCode detectedLanguage = LanguageCode.UNKNOWN;
    Map<Integer, Object> results = new HashMap<Integer, Object>();

    RLPContext(Map<String, String> properties) {
        this.properties = properties;
    }

    public void process(char[] text, int offset, int length, LanguageCode language) throws RLPException {
        String data = new String(text, offset, length);
        List<String> words = new ArrayList<String>();
        List<UnicodeScript> scripts = new ArrayList<UnicodeScript>();
        IntBuffer offsets = IntBuffer.allocate(2 * data.length());
        for (int i = 0; i < data.length();) {
            int c = data.codePointAt(i);
            int end = i + Character.charCount(c);
            UnicodeScript script = script(c);
            if (script != null) {
                while (end < data.length() && script(data.codePointAt(end)) == script) {
                    end += Character.charCount(data.codePointAt(end));
                }
            }
            if (!Character.isWhitespace(c) && !Character.isSpaceChar(c)) {
                words.add(data.substring(i, end));
                scripts.add(script);
                offsets.put(offset + i).put(offset + end);
            }
            i = end;
        }
        offsets.flip();
        detectedLanguage = language != LanguageCode.UNKNOWN ? language : detect(scripts);
        SnowballProgram stemmer = stemmer(detectedLanguage);

        int n = words.size();
        String[] tokens = new String[n];
        String[] pos = new String[n];
        String[] stems = new String[n];
        String[] lemmas = new String[n];
        String[] norms = new String[n];
        String[] m1norms = new String[n];
        String[] roots = new String[n];
        Map<Integer, String[]> compounds = new HashMap<Integer, String[]>();
        Map<Integer, String[]> readings = new HashMap<Integer, String[]>();
        boolean formKC = "true".equals(properties.get("com.dorrolia.rclu.FormKCNormalization"));
        boolean toLowercase = "true".equals(properties.get("com.dorrolia.rclu.ToLowercase"));
        for (int i = 0; i < n; i++) {
            String word = words.get(i);
            UnicodeScript script = scripts.get(i);
            String token = word;
            if (formKC) {
                token = Normalizer.normalize(token, Normalizer.Form.NFKC);
            }
            if (toLowercase) {
                token = token.toLowerCase();
            }
            tokens[i] = token;
            pos[i] = partOfSpeech(word.codePointAt(0), script, detectedLanguage);
            norms[i] = Normalizer.normalize(word, Normalizer.Form.NFKC).toLowerCase();
            m1norms[i] = Normalizer.normalize(Normalizer.normalize(norms[i], Normalizer.Form.NFD)
                    .replaceAll("\\p{InCombiningDiacriticalMarks}+", ""), Normalizer.Form.NFC);
            stems[i] = "";
            if (stemmer != null) {
                stemmer.setCurrent(token.toLowerCase());
                stemmer.stem();
                stems[i] = lemmas[i] = stemmer.getCurrent();
            }
            if (script == UnicodeScript.HAN && token.length() >= 4) {
                String[] pieces = new String[(token.length() + 1) / 2];
                for (int p = 0; p < pieces.length; p++) {
                    pieces[p] = token.substring(2 * p, Math.min(2 * p + 2, token.length()));
                }
                compounds.put(i, pieces);
            }
            if (script == UnicodeScript.HIRAGANA || script == UnicodeScript.KATAKANA) {
                readings.put(i, new String[] { hiragana(norms[i]) });
            }
            if (script == UnicodeScript.ARABIC) {
                roots[i] = word.startsWith("\u0627\u0644") && word.length() > 2 ? word.substring(2) : word;
            }
        }
        results.clear();
        results.put(RLPConstants.TOKEN, tokens);
        results.put(RLPConstants.PART_OF_SPEECH, pos);
        results.put(RLPConstants.TOKEN_OFFSET, offsets);
        results.put(RLPConstants.STEM, stems);
        results.put(RLPConstants.LEMMA, lemmas);
        results.put(RLPConstants.NORMALIZED_TOKEN, norms);
        results.put(RLPConstants.MANY_TO_ONE_NORMALIZED_TOKEN, m1norms);
        results.put(RLPConstants.COMPOUND, compounds);
        results.put(RLPConstants.READING, readings);
        results.put(RLPConstants.ROOTS, roots);
    }

    public void close() {
        results.clear();
    }

    // The script of a letter or digit that runs into a word (digits go with Latin), else null.
    private static UnicodeScript script(int c) {
        if (Character.isDigit(c)) {
            return UnicodeScript.LATIN;
        }
        if (c == '\u30fc' || (c >= '\uff70' && c <= '\uff9f')) { // prolonged sound mark, half-width katakana
            return UnicodeScript.KATAKANA;
        }
        UnicodeScript script = UnicodeScript.of(c);
        return Character.isLetter(c) && WORD_SCRIPTS.contains(script) ? script : null;
    }

    private static LanguageCode detect(List<UnicodeScript> scripts) {
        if (scripts.contains(UnicodeScript.HIRAGANA) || scripts.contains(UnicodeScript.KATAKANA)) {
            return LanguageCode.JAPANESE;
        } else if (scripts.contains(UnicodeScript.HANGUL)) {
            return LanguageCode.KOREAN;
        } else if (scripts.contains(UnicodeScript.HAN)) {
            return LanguageCode.CHINESE;
        } else if (scripts.contains(UnicodeScript.ARABIC)) {
            return LanguageCode.ARABIC;
        } else if (scripts.contains(UnicodeScript.LATIN)) {
            return LanguageCode.ENGLISH;
        }
        return LanguageCode.UNKNOWN;
    }

    private static String partOfSpeech(int c, UnicodeScript script, LanguageCode language) {
        if (Character.isDigit(c)) {
            return language == LanguageCode.JAPANESE ? "NU" : "CARD";
        } else if (script == UnicodeScript.LATIN) {
            return Character.isUpperCase(c) ? "PROP" : "NOUN";
        } else if (script == UnicodeScript.HAN || script == UnicodeScript.KATAKANA) {
            return "NC";
        } else if (script == UnicodeScript.HIRAGANA) {
            return "P";
        }
        switch (Character.getType(c)) {
        case Character.CONNECTOR_PUNCTUATION:
        case Character.DASH_PUNCTUATION:
        case Character.START_PUNCTUATION:
        case Character.END_PUNCTUATION:
        case Character.INITIAL_QUOTE_PUNCTUATION:
        case Character.FINAL_QUOTE_PUNCTUATION:
        case Character.OTHER_PUNCTUATION:
            return "PUNCT";
        default:
            return "UNKNOWN";
        }
    }

    // The Snowball stemmer of the language (e.g. org.tartarus.snowball.ext.EnglishStemmer), or null.
    private static SnowballProgram stemmer(LanguageCode language) {
        String name = language.name();
        try {
            return (SnowballProgram) Class.forName("org.tartarus.snowball.ext."
                    + name.charAt(0) + name.substring(1).toLowerCase() + "Stemmer").newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    private static String hiragana(String kana) {
        StringBuilder sb = new StringBuilder(kana);
        for (int i = 0; i < sb.length(); i++) {
            char c = sb.charAt(i);
            if (c >= '\u30a1' && c <= '\u30f6') {
                sb.setCharAt(i, (char) (c - 0x60));
            }
        }
        return sb.toString();
    }
}
