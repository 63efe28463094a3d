/*
 * Supplies a second set of numeric tag IDs, 19–40, 42, 49–52 and 55–58, which sit in gaps of
 * AccountTag's numbering, plus several interchangeable static factories for plain tags.
 */
package com.baidu.platformsdk.analytics;

public interface TagCodes {
    /**
     * Each name carries only its value, so the number alone identifies the event in the uploaded
     * ID field; none collides with AccountTag or PerformanceTag.
     */
    public static final int TAG_CODE_19 = 19;
    public static final int TAG_CODE_20 = 20;
    public static final int TAG_CODE_21 = 21;
    public static final int TAG_CODE_22 = 22;
    public static final int TAG_CODE_23 = 23;
    public static final int TAG_CODE_24 = 24;
    public static final int TAG_CODE_25 = 25;
    public static final int TAG_CODE_26 = 26;
    public static final int TAG_CODE_27 = 27;
    public static final int TAG_CODE_28 = 28;
    public static final int TAG_CODE_29 = 29;
    public static final int TAG_CODE_30 = 30;
    public static final int TAG_CODE_31 = 31;
    public static final int TAG_CODE_32 = 32;
    public static final int TAG_CODE_33 = 33;
    public static final int TAG_CODE_34 = 34;
    public static final int TAG_CODE_35 = 35;
    public static final int TAG_CODE_36 = 36;
    public static final int TAG_CODE_37 = 37;
    public static final int TAG_CODE_38 = 38;
    public static final int TAG_CODE_39 = 39;
    public static final int TAG_CODE_40 = 40;
    public static final int TAG_CODE_42 = 42;
    public static final int TAG_CODE_49 = 49;
    public static final int TAG_CODE_50 = 50;
    public static final int TAG_CODE_51 = 51;
    public static final int TAG_CODE_52 = 52;
    public static final int TAG_CODE_55 = 55;
    public static final int TAG_CODE_56 = 56;
    public static final int TAG_CODE_57 = 57;
    public static final int TAG_CODE_58 = 58;

    /*
     * The tag factory under the names the 001 screens call it by; each one is Tag.create.
     */
    static Tag get(int tagId) {
        return Tag.create(tagId);
    }

    static Tag getCode(int tagId) {
        return Tag.create(tagId);
    }

    static Tag getTag(int tagId) {
        return Tag.create(tagId);
    }

    static Tag of(int tagId) {
        return Tag.create(tagId);
    }

    static Tag tag(int tagId) {
        return Tag.create(tagId);
    }

    static Tag tagOf(int tagId) {
        return Tag.create(tagId);
    }

    static Tag pageTag(int tagId) {
        return Tag.create(tagId);
    }

    static Tag forCode(int tagId) {
        return Tag.create(tagId);
    }

    static Tag createTag(int tagId) {
        return Tag.create(tagId);
    }
}
