/*
 * Builds one shared, class-wide lookup from drawable resource ids, taken from DrawableRes, to
 * bracketed text labels, filled once by the static initializer when the class loads. Because the
 * map is a LinkedHashMap, iterating it yields entries in the order they are put here: the hundred
 * smiley entries in ascending number, then the twenty emoji entries in the listed order. Code can
 * turn an id into its label with get, which returns null for an id not in the table. Going from a
 * label back to an id means scanning the entries, since only the id is a key.
 */
package app.chat;

import app.config.DrawableRes;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Has no instance state or methods; everything is reached through the static labels field.
 */
public class EmoticonTable {

    /**
     * Keyed by resource id, so each id can appear once. If two DrawableRes constants held the same
     * int, the later put would replace the earlier label but keep the earlier position in
     * iteration order, and the table would have fewer entries than lines.
     */
    public static final Map<Integer, String> labels = new LinkedHashMap<>();

    static {
        // Each label is the constant's own name wrapped in square brackets, so smiley_0 maps to
        // "[smiley_0]". This block runs from 0 through 99 in order, giving 100 entries.
        labels.put(DrawableRes.smiley_0, "[smiley_0]");
        labels.put(DrawableRes.smiley_1, "[smiley_1]");
        labels.put(DrawableRes.smiley_2, "[smiley_2]");
        labels.put(DrawableRes.smiley_3, "[smiley_3]");
        labels.put(DrawableRes.smiley_4, "[smiley_4]");
        labels.put(DrawableRes.smiley_5, "[smiley_5]");
        labels.put(DrawableRes.smiley_6, "[smiley_6]");
        labels.put(DrawableRes.smiley_7, "[smiley_7]");
        labels.put(DrawableRes.smiley_8, "[smiley_8]");
        labels.put(DrawableRes.smiley_9, "[smiley_9]");
        labels.put(DrawableRes.smiley_10, "[smiley_10]");
        labels.put(DrawableRes.smiley_11, "[smiley_11]");
        labels.put(DrawableRes.smiley_12, "[smiley_12]");
        labels.put(DrawableRes.smiley_13, "[smiley_13]");
        labels.put(DrawableRes.smiley_14, "[smiley_14]");
        labels.put(DrawableRes.smiley_15, "[smiley_15]");
        labels.put(DrawableRes.smiley_16, "[smiley_16]");
        labels.put(DrawableRes.smiley_17, "[smiley_17]");
        labels.put(DrawableRes.smiley_18, "[smiley_18]");
        labels.put(DrawableRes.smiley_19, "[smiley_19]");
        labels.put(DrawableRes.smiley_20, "[smiley_20]");
        labels.put(DrawableRes.smiley_21, "[smiley_21]");
        labels.put(DrawableRes.smiley_22, "[smiley_22]");
        labels.put(DrawableRes.smiley_23, "[smiley_23]");
        labels.put(DrawableRes.smiley_24, "[smiley_24]");
        labels.put(DrawableRes.smiley_25, "[smiley_25]");
        labels.put(DrawableRes.smiley_26, "[smiley_26]");
        labels.put(DrawableRes.smiley_27, "[smiley_27]");
        labels.put(DrawableRes.smiley_28, "[smiley_28]");
        labels.put(DrawableRes.smiley_29, "[smiley_29]");
        labels.put(DrawableRes.smiley_30, "[smiley_30]");
        labels.put(DrawableRes.smiley_31, "[smiley_31]");
        labels.put(DrawableRes.smiley_32, "[smiley_32]");
        labels.put(DrawableRes.smiley_33, "[smiley_33]");
        labels.put(DrawableRes.smiley_34, "[smiley_34]");
        labels.put(DrawableRes.smiley_35, "[smiley_35]");
        labels.put(DrawableRes.smiley_36, "[smiley_36]");
        labels.put(DrawableRes.smiley_37, "[smiley_37]");
        labels.put(DrawableRes.smiley_38, "[smiley_38]");
        labels.put(DrawableRes.smiley_39, "[smiley_39]");
        labels.put(DrawableRes.smiley_40, "[smiley_40]");
        labels.put(DrawableRes.smiley_41, "[smiley_41]");
        labels.put(DrawableRes.smiley_42, "[smiley_42]");
        labels.put(DrawableRes.smiley_43, "[smiley_43]");
        labels.put(DrawableRes.smiley_44, "[smiley_44]");
        labels.put(DrawableRes.smiley_45, "[smiley_45]");
        labels.put(DrawableRes.smiley_46, "[smiley_46]");
        labels.put(DrawableRes.smiley_47, "[smiley_47]");
        labels.put(DrawableRes.smiley_48, "[smiley_48]");
        labels.put(DrawableRes.smiley_49, "[smiley_49]");
        labels.put(DrawableRes.smiley_50, "[smiley_50]");
        labels.put(DrawableRes.smiley_51, "[smiley_51]");
        labels.put(DrawableRes.smiley_52, "[smiley_52]");
        labels.put(DrawableRes.smiley_53, "[smiley_53]");
        labels.put(DrawableRes.smiley_54, "[smiley_54]");
        labels.put(DrawableRes.smiley_55, "[smiley_55]");
        labels.put(DrawableRes.smiley_56, "[smiley_56]");
        labels.put(DrawableRes.smiley_57, "[smiley_57]");
        labels.put(DrawableRes.smiley_58, "[smiley_58]");
        labels.put(DrawableRes.smiley_59, "[smiley_59]");
        labels.put(DrawableRes.smiley_60, "[smiley_60]");
        labels.put(DrawableRes.smiley_61, "[smiley_61]");
        labels.put(DrawableRes.smiley_62, "[smiley_62]");
        labels.put(DrawableRes.smiley_63, "[smiley_63]");
        labels.put(DrawableRes.smiley_64, "[smiley_64]");
        labels.put(DrawableRes.smiley_65, "[smiley_65]");
        labels.put(DrawableRes.smiley_66, "[smiley_66]");
        labels.put(DrawableRes.smiley_67, "[smiley_67]");
        labels.put(DrawableRes.smiley_68, "[smiley_68]");
        labels.put(DrawableRes.smiley_69, "[smiley_69]");
        labels.put(DrawableRes.smiley_70, "[smiley_70]");
        labels.put(DrawableRes.smiley_71, "[smiley_71]");
        labels.put(DrawableRes.smiley_72, "[smiley_72]");
        labels.put(DrawableRes.smiley_73, "[smiley_73]");
        labels.put(DrawableRes.smiley_74, "[smiley_74]");
        labels.put(DrawableRes.smiley_75, "[smiley_75]");
        labels.put(DrawableRes.smiley_76, "[smiley_76]");
        labels.put(DrawableRes.smiley_77, "[smiley_77]");
        labels.put(DrawableRes.smiley_78, "[smiley_78]");
        labels.put(DrawableRes.smiley_79, "[smiley_79]");
        labels.put(DrawableRes.smiley_80, "[smiley_80]");
        labels.put(DrawableRes.smiley_81, "[smiley_81]");
        labels.put(DrawableRes.smiley_82, "[smiley_82]");
        labels.put(DrawableRes.smiley_83, "[smiley_83]");
        labels.put(DrawableRes.smiley_84, "[smiley_84]");
        labels.put(DrawableRes.smiley_85, "[smiley_85]");
        labels.put(DrawableRes.smiley_86, "[smiley_86]");
        labels.put(DrawableRes.smiley_87, "[smiley_87]");
        labels.put(DrawableRes.smiley_88, "[smiley_88]");
        labels.put(DrawableRes.smiley_89, "[smiley_89]");
        labels.put(DrawableRes.smiley_90, "[smiley_90]");
        labels.put(DrawableRes.smiley_91, "[smiley_91]");
        labels.put(DrawableRes.smiley_92, "[smiley_92]");
        labels.put(DrawableRes.smiley_93, "[smiley_93]");
        labels.put(DrawableRes.smiley_94, "[smiley_94]");
        labels.put(DrawableRes.smiley_95, "[smiley_95]");
        labels.put(DrawableRes.smiley_96, "[smiley_96]");
        labels.put(DrawableRes.smiley_97, "[smiley_97]");
        labels.put(DrawableRes.smiley_98, "[smiley_98]");
        labels.put(DrawableRes.smiley_99, "[smiley_99]");

        // The emoji numbers here are not in ascending order, and this listed order is exactly the
        // order in which iteration returns them. Reordering, inserting or removing a line here
        // changes the sequence every consumer that walks the map sees. The labels follow the same
        // bracketed-name pattern as the smiley block.
        labels.put(DrawableRes.emoji_360, "[emoji_360]");
        labels.put(DrawableRes.emoji_351, "[emoji_351]");
        labels.put(DrawableRes.emoji_357, "[emoji_357]");
        labels.put(DrawableRes.emoji_348, "[emoji_348]");
        labels.put(DrawableRes.emoji_355, "[emoji_355]");
        labels.put(DrawableRes.emoji_352, "[emoji_352]");
        labels.put(DrawableRes.emoji_96, "[emoji_96]");
        labels.put(DrawableRes.emoji_342, "[emoji_342]");
        labels.put(DrawableRes.emoji_344, "[emoji_344]");
        labels.put(DrawableRes.emoji_349, "[emoji_349]");
        labels.put(DrawableRes.emoji_353, "[emoji_353]");
        labels.put(DrawableRes.emoji_115, "[emoji_115]");
        labels.put(DrawableRes.emoji_116, "[emoji_116]");
        labels.put(DrawableRes.emoji_394, "[emoji_394]");
        labels.put(DrawableRes.emoji_368, "[emoji_368]");
        labels.put(DrawableRes.emoji_165, "[emoji_165]");
        labels.put(DrawableRes.emoji_136, "[emoji_136]");
        labels.put(DrawableRes.emoji_337, "[emoji_337]");
        labels.put(DrawableRes.emoji_280, "[emoji_280]");
        // Last entry. With every id distinct, the table holds 120 entries: 100 smileys followed by
        // 20 emoji.
        labels.put(DrawableRes.emoji_107, "[emoji_107]");
    }
}
