/*
 * Pairs forty-two int arrays of attribute ids with named int constants, where each constant gives
 * a position inside one of those arrays, so that attrSetN[attrSetNIndexK] reads the K-th id of set
 * N. The constants come first and the arrays after them. Neither group reads the other at run
 * time, so the two agree only because they are edited together. Every array lists its ids in
 * strictly ascending order, and one id may appear in several arrays at different positions. Some
 * positions have no constant, and attrSet6 has only one.
 */
package app.resources.attr;

// Attribute id sets; each attrSetNIndexK constant is the position of an attribute within attrSetN.
public final class AttributeIds {
    /**
     * Each constant's value equals its own suffix K and only makes sense as an index into the
     * array with the same N. For example, attrSet1[attrSet1Index3] is 0x7f04018c, but that same id
     * sits at attrSet4Index1 and attrSet15Index4, so constants from different sets can never be
     * swapped for one another.
     */
    public static final int attrSet1Index0 = 0;

    /**
     * These static final int fields are set from literals, so Java treats them as compile-time
     * constants and copies their values into every class that reads them. After renumbering one,
     * each of its users has to be recompiled to pick up the new value.
     */
    public static final int attrSet1Index1 = 1;

    public static final int attrSet1Index2 = 2;

    public static final int attrSet1Index3 = 3;

    public static final int attrSet1Index4 = 4;

    public static final int attrSet1Index5 = 5;

    public static final int attrSet1Index6 = 6;

    /**
     * attrSet1 holds eight ids, so its constants cover positions 0 through 7 with no gap, and
     * Index7 reads the last id, 0x7f0403de.
     */
    public static final int attrSet1Index7 = 7;

    /**
     * attrSet2 has two entries, and Index0 and Index1 read 0x7f040284 and 0x7f040285.
     */
    public static final int attrSet2Index0 = 0;

    public static final int attrSet2Index1 = 1;

    /**
     * attrSet3 has seven entries, and every position from 0 to 6 has a constant.
     */
    public static final int attrSet3Index0 = 0;

    public static final int attrSet3Index1 = 1;

    public static final int attrSet3Index2 = 2;

    public static final int attrSet3Index3 = 3;

    public static final int attrSet3Index4 = 4;

    public static final int attrSet3Index5 = 5;

    public static final int attrSet3Index6 = 6;

    /**
     * All eleven positions of attrSet4, 0 to 10, are named. Positions 8, 9 and 10 hold 0x7f040313,
     * 0x7f040315 and 0x7f040316, the same ids that attrSet5 keeps at 12, 13 and 14.
     */
    public static final int attrSet4Index0 = 0;

    public static final int attrSet4Index1 = 1;

    public static final int attrSet4Index2 = 2;

    public static final int attrSet4Index3 = 3;

    public static final int attrSet4Index4 = 4;

    public static final int attrSet4Index5 = 5;

    public static final int attrSet4Index6 = 6;

    public static final int attrSet4Index7 = 7;

    public static final int attrSet4Index8 = 8;

    public static final int attrSet4Index9 = 9;

    public static final int attrSet4Index10 = 10;

    /**
     * attrSet5 has eighteen entries, but its constants stop at Index16, so the last id, 0x7f04038e
     * at position 17, has no named position.
     */
    public static final int attrSet5Index0 = 0;

    public static final int attrSet5Index1 = 1;

    public static final int attrSet5Index2 = 2;

    public static final int attrSet5Index3 = 3;

    public static final int attrSet5Index4 = 4;

    public static final int attrSet5Index5 = 5;

    public static final int attrSet5Index6 = 6;

    public static final int attrSet5Index7 = 7;

    public static final int attrSet5Index8 = 8;

    public static final int attrSet5Index9 = 9;

    public static final int attrSet5Index10 = 10;

    public static final int attrSet5Index11 = 11;

    public static final int attrSet5Index12 = 12;

    public static final int attrSet5Index13 = 13;

    public static final int attrSet5Index14 = 14;

    public static final int attrSet5Index15 = 15;

    /**
     * Position 16 holds 0x7f04038b. This id is directly followed by 0x7f04038e in attrSet5, 7, 15,
     * 21, 25, 28, 32 and 41, and in all of those sets except attrSet28 the position of 0x7f04038e
     * has no constant.
     */
    public static final int attrSet5Index16 = 16;

    /**
     * attrSet6 holds thirteen ids, yet this is its only constant. It reads the fourth entry,
     * 0x7f04009e, and positions 0 to 2 and 4 to 12 have no name.
     */
    public static final int attrSet6Index3 = 3;

    /**
     * attrSet7 is forty-two entries long, and its constants run from 0 through 41 except 38.
     * Index37 reads 0x7f04038b, and the next named position is 39.
     */
    public static final int attrSet7Index0 = 0;

    public static final int attrSet7Index1 = 1;

    public static final int attrSet7Index2 = 2;

    public static final int attrSet7Index3 = 3;

    public static final int attrSet7Index4 = 4;

    public static final int attrSet7Index5 = 5;

    public static final int attrSet7Index6 = 6;

    public static final int attrSet7Index7 = 7;

    public static final int attrSet7Index8 = 8;

    public static final int attrSet7Index9 = 9;

    public static final int attrSet7Index10 = 10;

    public static final int attrSet7Index11 = 11;

    public static final int attrSet7Index12 = 12;

    public static final int attrSet7Index13 = 13;

    public static final int attrSet7Index14 = 14;

    public static final int attrSet7Index15 = 15;

    public static final int attrSet7Index16 = 16;

    public static final int attrSet7Index17 = 17;

    public static final int attrSet7Index18 = 18;

    public static final int attrSet7Index19 = 19;

    public static final int attrSet7Index20 = 20;

    public static final int attrSet7Index21 = 21;

    public static final int attrSet7Index22 = 22;

    public static final int attrSet7Index23 = 23;

    public static final int attrSet7Index24 = 24;

    public static final int attrSet7Index25 = 25;

    public static final int attrSet7Index26 = 26;

    public static final int attrSet7Index27 = 27;

    public static final int attrSet7Index28 = 28;

    public static final int attrSet7Index29 = 29;

    public static final int attrSet7Index30 = 30;

    public static final int attrSet7Index31 = 31;

    public static final int attrSet7Index32 = 32;

    public static final int attrSet7Index33 = 33;

    public static final int attrSet7Index34 = 34;

    public static final int attrSet7Index35 = 35;

    public static final int attrSet7Index36 = 36;

    public static final int attrSet7Index37 = 37;

    /**
     * The jump from 37 to 39 exists only among the constants, since the array has no hole. Index39
     * reads 0x7f0403a9 only while 0x7f04038e stays at position 38, and removing that id would make
     * 39 read 0x7f040434.
     */
    public static final int attrSet7Index39 = 39;

    public static final int attrSet7Index40 = 40;

    public static final int attrSet7Index41 = 41;

    /**
     * All seven positions of attrSet8 are named. Index4 reads 0x7f040387 and Index6 reads
     * 0x7f0403ba, the same ids attrSet22 keeps at positions 1 and 2.
     */
    public static final int attrSet8Index0 = 0;

    public static final int attrSet8Index1 = 1;

    public static final int attrSet8Index2 = 2;

    public static final int attrSet8Index3 = 3;

    public static final int attrSet8Index4 = 4;

    public static final int attrSet8Index5 = 5;

    public static final int attrSet8Index6 = 6;

    /**
     * attrSet9 has two entries, 0x7f0400dc and 0x7f0400df, both named.
     */
    public static final int attrSet9Index0 = 0;

    public static final int attrSet9Index1 = 1;

    /**
     * attrSet10 has three entries. Index1 reads 0x7f0402c1, which is also the single id of
     * attrSet33.
     */
    public static final int attrSet10Index0 = 0;

    public static final int attrSet10Index1 = 1;

    public static final int attrSet10Index2 = 2;

    /**
     * attrSet11 has twenty entries, and its constants name every position from 0 to 19.
     */
    public static final int attrSet11Index0 = 0;

    public static final int attrSet11Index1 = 1;

    public static final int attrSet11Index2 = 2;

    public static final int attrSet11Index3 = 3;

    public static final int attrSet11Index4 = 4;

    public static final int attrSet11Index5 = 5;

    public static final int attrSet11Index6 = 6;

    public static final int attrSet11Index7 = 7;

    public static final int attrSet11Index8 = 8;

    public static final int attrSet11Index9 = 9;

    public static final int attrSet11Index10 = 10;

    public static final int attrSet11Index11 = 11;

    public static final int attrSet11Index12 = 12;

    public static final int attrSet11Index13 = 13;

    public static final int attrSet11Index14 = 14;

    public static final int attrSet11Index15 = 15;

    public static final int attrSet11Index16 = 16;

    public static final int attrSet11Index17 = 17;

    public static final int attrSet11Index18 = 18;

    public static final int attrSet11Index19 = 19;

    /**
     * attrSet12 has two adjacent ids, 0x7f040246 and 0x7f040247, at positions 0 and 1.
     */
    public static final int attrSet12Index0 = 0;

    public static final int attrSet12Index1 = 1;

    /**
     * attrSet13 has six entries and no constant for position 1, which holds 0x7f04018c. Index2
     * therefore reads 0x7f0401aa and Index5 reads 0x7f0403b6.
     */
    public static final int attrSet13Index0 = 0;

    public static final int attrSet13Index2 = 2;

    public static final int attrSet13Index3 = 3;

    public static final int attrSet13Index4 = 4;

    public static final int attrSet13Index5 = 5;

    /**
     * attrSet14 holds 0x7f040066 and 0x7f040067. attrSet16 holds only the first of the two, so
     * Index0 reads the same id in both sets.
     */
    public static final int attrSet14Index0 = 0;

    public static final int attrSet14Index1 = 1;

    /**
     * attrSet15 has seventeen entries, and its constants cover 0 to 12, 15 and 16.
     */
    public static final int attrSet15Index0 = 0;

    public static final int attrSet15Index1 = 1;

    public static final int attrSet15Index2 = 2;

    public static final int attrSet15Index3 = 3;

    public static final int attrSet15Index4 = 4;

    public static final int attrSet15Index5 = 5;

    public static final int attrSet15Index6 = 6;

    public static final int attrSet15Index7 = 7;

    public static final int attrSet15Index8 = 8;

    public static final int attrSet15Index9 = 9;

    public static final int attrSet15Index10 = 10;

    public static final int attrSet15Index11 = 11;

    public static final int attrSet15Index12 = 12;

    /**
     * The constants jump to 15 because 13 and 14 have no name, while the array still keeps
     * 0x7f04038b and 0x7f04038e there. So Index15 reads 0x7f0403a9 and Index16 reads the last id,
     * 0x7f04049c.
     */
    public static final int attrSet15Index15 = 15;

    public static final int attrSet15Index16 = 16;

    /**
     * attrSet16 is a single-entry set, so position 0 is its only valid index.
     */
    public static final int attrSet16Index0 = 0;

    /**
     * attrSet17 has two entries, 0x7f040227 and 0x7f04028b.
     */
    public static final int attrSet17Index0 = 0;

    public static final int attrSet17Index1 = 1;

    /**
     * attrSet18 has three entries, and Index2 reads 0x7f0401db.
     */
    public static final int attrSet18Index0 = 0;

    public static final int attrSet18Index1 = 1;

    public static final int attrSet18Index2 = 2;

    /**
     * attrSet19 holds the same four ids, in the same order, as attrSet5 positions 12 to 15. The
     * two are separate arrays, so editing one does not change the other.
     */
    public static final int attrSet19Index0 = 0;

    public static final int attrSet19Index1 = 1;

    public static final int attrSet19Index2 = 2;

    /**
     * attrSet20 holds one id, 0x1010220, at position 0.
     */
    public static final int attrSet20Index0 = 0;

    /**
     * attrSet21 has twenty-one entries, and its constants cover 0 to 16, 19 and 20. Positions 17
     * and 18 hold 0x7f04038b and 0x7f04038e without names.
     */
    public static final int attrSet21Index0 = 0;

    public static final int attrSet21Index1 = 1;

    public static final int attrSet21Index2 = 2;

    public static final int attrSet21Index3 = 3;

    public static final int attrSet21Index4 = 4;

    public static final int attrSet21Index5 = 5;

    public static final int attrSet21Index6 = 6;

    public static final int attrSet21Index7 = 7;

    public static final int attrSet21Index8 = 8;

    public static final int attrSet21Index9 = 9;

    public static final int attrSet21Index10 = 10;

    public static final int attrSet21Index11 = 11;

    public static final int attrSet21Index12 = 12;

    public static final int attrSet21Index13 = 13;

    public static final int attrSet21Index14 = 14;

    public static final int attrSet21Index15 = 15;

    public static final int attrSet21Index16 = 16;

    /**
     * Index19 reads 0x7f0403e0 and Index20 reads 0x7f0403e1. attrSet25 names the same pair at
     * positions 10 and 11.
     */
    public static final int attrSet21Index19 = 19;

    public static final int attrSet21Index20 = 20;

    /**
     * attrSet22 has three entries: 0x7f0400b1, 0x7f040387 and 0x7f0403ba.
     */
    public static final int attrSet22Index0 = 0;

    public static final int attrSet22Index1 = 1;

    public static final int attrSet22Index2 = 2;

    /**
     * attrSet23 has ten entries, but its constants start at 1 and skip 5. This leaves position 0
     * (0x101020d) and position 5 (0x7f040306) unnamed.
     */
    public static final int attrSet23Index1 = 1;

    public static final int attrSet23Index2 = 2;

    public static final int attrSet23Index3 = 3;

    public static final int attrSet23Index4 = 4;

    /**
     * Index6 follows Index4 directly among the constants and reads 0x7f040351. Inserting an id
     * before it in the array would change what both of them read.
     */
    public static final int attrSet23Index6 = 6;

    public static final int attrSet23Index7 = 7;

    public static final int attrSet23Index8 = 8;

    public static final int attrSet23Index9 = 9;

    /**
     * attrSet24 has ten entries, all named. Its first four ids, 0x10101b7 to 0x10101ba, also
     * appear in attrSet21, but there they sit at positions 1 to 4, one place later.
     */
    public static final int attrSet24Index0 = 0;

    public static final int attrSet24Index1 = 1;

    public static final int attrSet24Index2 = 2;

    public static final int attrSet24Index3 = 3;

    public static final int attrSet24Index4 = 4;

    public static final int attrSet24Index5 = 5;

    public static final int attrSet24Index6 = 6;

    public static final int attrSet24Index7 = 7;

    public static final int attrSet24Index8 = 8;

    public static final int attrSet24Index9 = 9;

    /**
     * attrSet25 has twelve entries, and its constants cover 0 to 6, 10 and 11.
     */
    public static final int attrSet25Index0 = 0;

    public static final int attrSet25Index1 = 1;

    public static final int attrSet25Index2 = 2;

    public static final int attrSet25Index3 = 3;

    public static final int attrSet25Index4 = 4;

    public static final int attrSet25Index5 = 5;

    public static final int attrSet25Index6 = 6;

    /**
     * After Index6 the next constant is 10, because positions 7, 8 and 9 hold 0x7f04038b,
     * 0x7f04038e and 0x7f0403da with no names. Index10 reads 0x7f0403e0.
     */
    public static final int attrSet25Index10 = 10;

    public static final int attrSet25Index11 = 11;

    /**
     * attrSet26 and attrSet27 hold the same two ids in the same order, but they are separate
     * arrays, so a change to one does not reach the other.
     */
    public static final int attrSet26Index0 = 0;

    public static final int attrSet26Index1 = 1;

    /**
     * attrSet27's constants read the same ids as attrSet26's only while both arrays keep identical
     * contents.
     */
    public static final int attrSet27Index0 = 0;

    public static final int attrSet27Index1 = 1;

    /**
     * attrSet28 contains only the pair 0x7f04038b and 0x7f04038e, and here both positions have a
     * constant.
     */
    public static final int attrSet28Index0 = 0;

    public static final int attrSet28Index1 = 1;

    /**
     * attrSet29 and attrSet30 share their ids at positions 1 and 2 (0x101057f and 0x7f04028a) and
     * differ only at position 0. So Index1 and Index2 read the same id in either set.
     */
    public static final int attrSet29Index0 = 0;

    public static final int attrSet29Index1 = 1;

    public static final int attrSet29Index2 = 2;

    /**
     * attrSet30's position 0 holds 0x1010034, whereas attrSet29's holds 0x10104b6.
     */
    public static final int attrSet30Index0 = 0;

    public static final int attrSet30Index1 = 1;

    public static final int attrSet30Index2 = 2;

    /**
     * attrSet31 has three entries, and Index2 reads 0x7f040459.
     */
    public static final int attrSet31Index0 = 0;

    public static final int attrSet31Index1 = 1;

    public static final int attrSet31Index2 = 2;

    /**
     * attrSet32 has twenty-three entries, and its constants run from 0 to 20.
     */
    public static final int attrSet32Index0 = 0;

    public static final int attrSet32Index1 = 1;

    public static final int attrSet32Index2 = 2;

    public static final int attrSet32Index3 = 3;

    public static final int attrSet32Index4 = 4;

    public static final int attrSet32Index5 = 5;

    public static final int attrSet32Index6 = 6;

    public static final int attrSet32Index7 = 7;

    public static final int attrSet32Index8 = 8;

    public static final int attrSet32Index9 = 9;

    public static final int attrSet32Index10 = 10;

    public static final int attrSet32Index11 = 11;

    public static final int attrSet32Index12 = 12;

    public static final int attrSet32Index13 = 13;

    public static final int attrSet32Index14 = 14;

    public static final int attrSet32Index15 = 15;

    public static final int attrSet32Index16 = 16;

    public static final int attrSet32Index17 = 17;

    public static final int attrSet32Index18 = 18;

    public static final int attrSet32Index19 = 19;

    /**
     * Index20 reads 0x7f0402d1. The two remaining positions, 21 and 22, hold 0x7f04038b and
     * 0x7f04038e and have no constant.
     */
    public static final int attrSet32Index20 = 20;

    /**
     * attrSet33, attrSet34 and attrSet35 each hold one id, so Index0 is the only valid position in
     * each.
     */
    public static final int attrSet33Index0 = 0;

    public static final int attrSet34Index0 = 0;

    public static final int attrSet35Index0 = 0;

    /**
     * attrSet36 has ten entries, all named. Its ids climb from 0x7f040121 to 0x7f04012b without
     * 0x7f040126, so Index4 reads 0x7f040125 and Index5 reads 0x7f040127.
     */
    public static final int attrSet36Index0 = 0;

    public static final int attrSet36Index1 = 1;

    public static final int attrSet36Index2 = 2;

    public static final int attrSet36Index3 = 3;

    public static final int attrSet36Index4 = 4;

    public static final int attrSet36Index5 = 5;

    public static final int attrSet36Index6 = 6;

    public static final int attrSet36Index7 = 7;

    public static final int attrSet36Index8 = 8;

    public static final int attrSet36Index9 = 9;

    /**
     * attrSet37 has eight entries, all named, and Index6 reads 0x7f04018c.
     */
    public static final int attrSet37Index0 = 0;

    public static final int attrSet37Index1 = 1;

    public static final int attrSet37Index2 = 2;

    public static final int attrSet37Index3 = 3;

    public static final int attrSet37Index4 = 4;

    public static final int attrSet37Index5 = 5;

    public static final int attrSet37Index6 = 6;

    public static final int attrSet37Index7 = 7;

    /**
     * attrSet38 has twenty-six entries, all named. Its ids run from 0x7f0403f5 to 0x7f04040f with
     * 0x7f04040c absent, so Index22 reads 0x7f04040b and Index23 reads 0x7f04040d.
     */
    public static final int attrSet38Index0 = 0;

    public static final int attrSet38Index1 = 1;

    public static final int attrSet38Index2 = 2;

    public static final int attrSet38Index3 = 3;

    public static final int attrSet38Index4 = 4;

    public static final int attrSet38Index5 = 5;

    public static final int attrSet38Index6 = 6;

    public static final int attrSet38Index7 = 7;

    public static final int attrSet38Index8 = 8;

    public static final int attrSet38Index9 = 9;

    public static final int attrSet38Index10 = 10;

    public static final int attrSet38Index11 = 11;

    public static final int attrSet38Index12 = 12;

    public static final int attrSet38Index13 = 13;

    public static final int attrSet38Index14 = 14;

    public static final int attrSet38Index15 = 15;

    public static final int attrSet38Index16 = 16;

    public static final int attrSet38Index17 = 17;

    public static final int attrSet38Index18 = 18;

    public static final int attrSet38Index19 = 19;

    public static final int attrSet38Index20 = 20;

    public static final int attrSet38Index21 = 21;

    public static final int attrSet38Index22 = 22;

    public static final int attrSet38Index23 = 23;

    public static final int attrSet38Index24 = 24;

    public static final int attrSet38Index25 = 25;

    /**
     * attrSet39 has sixteen entries, and its constants cover 0 to 10, 12 and 14.
     */
    public static final int attrSet39Index0 = 0;

    public static final int attrSet39Index1 = 1;

    public static final int attrSet39Index2 = 2;

    public static final int attrSet39Index3 = 3;

    public static final int attrSet39Index4 = 4;

    public static final int attrSet39Index5 = 5;

    public static final int attrSet39Index6 = 6;

    public static final int attrSet39Index7 = 7;

    public static final int attrSet39Index8 = 8;

    public static final int attrSet39Index9 = 9;

    public static final int attrSet39Index10 = 10;

    /**
     * Position 11 (0x1010585) has no constant, so Index12 reads 0x7f0401cf. Likewise Index14 reads
     * 0x7f040416, while positions 13 and 15 stay unnamed.
     */
    public static final int attrSet39Index12 = 12;

    public static final int attrSet39Index14 = 14;

    /**
     * attrSet40 holds one id, 0x7f040436, at position 0.
     */
    public static final int attrSet40Index0 = 0;

    /**
     * attrSet41 has sixty-five entries, and its constants cover 0 to 54 and 57 to 64.
     */
    public static final int attrSet41Index0 = 0;

    public static final int attrSet41Index1 = 1;

    public static final int attrSet41Index2 = 2;

    public static final int attrSet41Index3 = 3;

    public static final int attrSet41Index4 = 4;

    public static final int attrSet41Index5 = 5;

    public static final int attrSet41Index6 = 6;

    public static final int attrSet41Index7 = 7;

    public static final int attrSet41Index8 = 8;

    public static final int attrSet41Index9 = 9;

    public static final int attrSet41Index10 = 10;

    public static final int attrSet41Index11 = 11;

    public static final int attrSet41Index12 = 12;

    public static final int attrSet41Index13 = 13;

    public static final int attrSet41Index14 = 14;

    public static final int attrSet41Index15 = 15;

    public static final int attrSet41Index16 = 16;

    public static final int attrSet41Index17 = 17;

    public static final int attrSet41Index18 = 18;

    public static final int attrSet41Index19 = 19;

    public static final int attrSet41Index20 = 20;

    public static final int attrSet41Index21 = 21;

    public static final int attrSet41Index22 = 22;

    public static final int attrSet41Index23 = 23;

    public static final int attrSet41Index24 = 24;

    public static final int attrSet41Index25 = 25;

    public static final int attrSet41Index26 = 26;

    public static final int attrSet41Index27 = 27;

    public static final int attrSet41Index28 = 28;

    public static final int attrSet41Index29 = 29;

    public static final int attrSet41Index30 = 30;

    public static final int attrSet41Index31 = 31;

    public static final int attrSet41Index32 = 32;

    public static final int attrSet41Index33 = 33;

    public static final int attrSet41Index34 = 34;

    public static final int attrSet41Index35 = 35;

    public static final int attrSet41Index36 = 36;

    public static final int attrSet41Index37 = 37;

    public static final int attrSet41Index38 = 38;

    public static final int attrSet41Index39 = 39;

    public static final int attrSet41Index40 = 40;

    public static final int attrSet41Index41 = 41;

    public static final int attrSet41Index42 = 42;

    public static final int attrSet41Index43 = 43;

    public static final int attrSet41Index44 = 44;

    public static final int attrSet41Index45 = 45;

    public static final int attrSet41Index46 = 46;

    public static final int attrSet41Index47 = 47;

    public static final int attrSet41Index48 = 48;

    public static final int attrSet41Index49 = 49;

    public static final int attrSet41Index50 = 50;

    public static final int attrSet41Index51 = 51;

    public static final int attrSet41Index52 = 52;

    public static final int attrSet41Index53 = 53;

    public static final int attrSet41Index54 = 54;

    /**
     * Positions 55 and 56 hold 0x7f04038b and 0x7f04038e without names, so Index57 reads
     * 0x7f0403d2. Index64 reads the last id, 0x7f0403eb.
     */
    public static final int attrSet41Index57 = 57;

    public static final int attrSet41Index58 = 58;

    public static final int attrSet41Index59 = 59;

    public static final int attrSet41Index60 = 60;

    public static final int attrSet41Index61 = 61;

    public static final int attrSet41Index62 = 62;

    public static final int attrSet41Index63 = 63;

    public static final int attrSet41Index64 = 64;

    /**
     * attrSet42 has three entries. Position 0 holds 0x1010034, the same id that opens attrSet7 and
     * attrSet30.
     */
    public static final int attrSet42Index0 = 0;

    public static final int attrSet42Index1 = 1;

    public static final int attrSet42Index2 = 2;

    /**
     * Every array below lists its ids in strictly ascending order, with no repeats inside one
     * array. Inserting an id at its sorted place shifts every later entry up by one, so each
     * constant naming a later position of that set must also rise by one to keep reading the same
     * id.
     */
    public static final int[] attrSet1 = { 0x10100d4, 0x101048f, 0x1010540, 0x7f04018c, 0x7f0401a1, 0x7f040287, 0x7f040288, 0x7f0403de };

    public static final int[] attrSet2 = { 0x7f040284, 0x7f040285 };

    public static final int[] attrSet3 = { 0x7f040053, 0x7f04005d, 0x7f04005f, 0x7f0401f6, 0x7f0402c9, 0x7f040307, 0x7f0404a5 };

    public static final int[] attrSet4 = { 0x7f04005b, 0x7f04018c, 0x7f0401ad, 0x7f0401ae, 0x7f0401af, 0x7f0401b0, 0x7f0401b1, 0x7f0401ed,
        0x7f040313, 0x7f040315, 0x7f040316 };

    /**
     * The first line of attrSet5 holds positions 0 to 7 and the second line holds 8 to 17, so the
     * last id on the second line is the unnamed position 17.
     */
    public static final int[] attrSet5 = { 0x101011f, 0x1010440, 0x7f04005b, 0x7f040068, 0x7f040069, 0x7f04006a, 0x7f04006b, 0x7f04006c,
        0x7f04006e, 0x7f04006f, 0x7f040070, 0x7f0401df, 0x7f040313, 0x7f040315, 0x7f040316, 0x7f040319, 0x7f04038b, 0x7f04038e };

    /**
     * Of these thirteen ids, only position 3, the fourth id on the first line, has a constant.
     */
    public static final int[] attrSet6 = { 0x101013f, 0x1010140, 0x7f04009d, 0x7f04009e, 0x7f04009f, 0x7f0400a1, 0x7f0400a2, 0x7f0400a3,
        0x7f040114, 0x7f040115, 0x7f040117, 0x7f040118, 0x7f04011a };

    /**
     * The lines of attrSet7 hold 8, 10, 10, 10 and 4 ids. That puts the unnamed position 38,
     * 0x7f04038e, first on the last line.
     */
    public static final int[] attrSet7 = { 0x1010034, 0x1010095, 0x1010098, 0x10100ab, 0x101011f, 0x101014f, 0x10101e5, 0x7f0400b3,
        0x7f0400b4, 0x7f0400b7, 0x7f0400b8, 0x7f0400ba, 0x7f0400bb, 0x7f0400bc, 0x7f0400be, 0x7f0400bf, 0x7f0400c0, 0x7f0400c1,
        0x7f0400c2, 0x7f0400c3, 0x7f0400c4, 0x7f0400c9, 0x7f0400ca, 0x7f0400cb, 0x7f0400cd, 0x7f0400e0, 0x7f0400e1, 0x7f0400e2,
        0x7f0400e3, 0x7f0400e4, 0x7f0400e5, 0x7f0400e6, 0x7f040198, 0x7f0401eb, 0x7f0401f9, 0x7f0401fd, 0x7f040361, 0x7f04038b,
        0x7f04038e, 0x7f0403a9, 0x7f040434, 0x7f04043e };

    public static final int[] attrSet8 = { 0x7f0400b2, 0x7f0400c5, 0x7f0400c6, 0x7f0400c7, 0x7f040387, 0x7f0403b9, 0x7f0403ba };

    public static final int[] attrSet9 = { 0x7f0400dc, 0x7f0400df };

    public static final int[] attrSet10 = { 0x7f0400dd, 0x7f0402c1, 0x7f040388 };

    public static final int[] attrSet11 = { 0x7f0400eb, 0x7f0400ec, 0x7f04011b, 0x7f0401a3, 0x7f0401a4, 0x7f0401a5, 0x7f0401a6,
        0x7f0401a7, 0x7f0401a8, 0x7f0401a9, 0x7f0401ac, 0x7f0401da, 0x7f0402cc, 0x7f040369, 0x7f04036b, 0x7f0403df, 0x7f040458,
        0x7f04045a, 0x7f04045b, 0x7f04046a };

    public static final int[] attrSet12 = { 0x7f040246, 0x7f040247 };

    public static final int[] attrSet13 = { 0x7f0400ea, 0x7f04018c, 0x7f0401aa, 0x7f0401eb, 0x7f0403a9, 0x7f0403b6 };

    public static final int[] attrSet14 = { 0x7f040066, 0x7f040067 };

    public static final int[] attrSet15 = { 0x101000e, 0x7f04005b, 0x7f04005c, 0x7f040074, 0x7f04018c, 0x7f040198, 0x7f0401b2,
        0x7f0401b3, 0x7f0401eb, 0x7f0401f7, 0x7f0402cb, 0x7f040340, 0x7f040361, 0x7f04038b, 0x7f04038e, 0x7f0403a9, 0x7f04049c };

    public static final int[] attrSet16 = { 0x7f040066 };

    public static final int[] attrSet17 = { 0x7f040227, 0x7f04028b };

    public static final int[] attrSet18 = { 0x1010109, 0x1010200, 0x7f0401db };

    public static final int[] attrSet19 = { 0x7f040313, 0x7f040315, 0x7f040316, 0x7f040319 };

    public static final int[] attrSet20 = { 0x1010220 };

    public static final int[] attrSet21 = { 0x10100d4, 0x10101b7, 0x10101b8, 0x10101b9, 0x10101ba, 0x10101e5, 0x7f04005b, 0x7f04005c,
        0x7f040126, 0x7f04018c, 0x7f0401f8, 0x7f0401fa, 0x7f0401fb, 0x7f0401fc, 0x7f0401fe, 0x7f0401ff, 0x7f040361, 0x7f04038b,
        0x7f04038e, 0x7f0403e0, 0x7f0403e1 };

    public static final int[] attrSet22 = { 0x7f0400b1, 0x7f040387, 0x7f0403ba };

    public static final int[] attrSet23 = { 0x101020d, 0x7f040162, 0x7f040163, 0x7f040164, 0x7f040165, 0x7f040306, 0x7f040351, 0x7f0404c0,
        0x7f0404c1, 0x7f0404c2 };

    public static final int[] attrSet24 = { 0x10101b7, 0x10101b8, 0x10101b9, 0x10101ba, 0x7f040217, 0x7f040220, 0x7f040221, 0x7f040228,
        0x7f040229, 0x7f04022d };

    public static final int[] attrSet25 = { 0x10101e5, 0x7f0400a0, 0x7f0400b3, 0x7f0400b5, 0x7f0400b6, 0x7f0400b7, 0x7f040361, 0x7f04038b,
        0x7f04038e, 0x7f0403da, 0x7f0403e0, 0x7f0403e1 };

    /**
     * attrSet26 and attrSet27 have the same contents.
     */
    public static final int[] attrSet26 = { 0x7f040094, 0x7f04049d };

    public static final int[] attrSet27 = { 0x7f040094, 0x7f04049d };

    public static final int[] attrSet28 = { 0x7f04038b, 0x7f04038e };

    public static final int[] attrSet29 = { 0x10104b6, 0x101057f, 0x7f04028a };

    public static final int[] attrSet30 = { 0x1010034, 0x101057f, 0x7f04028a };

    public static final int[] attrSet31 = { 0x7f040301, 0x7f0403e5, 0x7f040459 };

    /**
     * The lines of attrSet32 hold 8, 10 and 5 ids, so positions 18 to 22 are on the last line, and
     * its final two ids have no constant.
     */
    public static final int[] attrSet32 = { 0x10100d4, 0x10100dd, 0x101011f, 0x7f04018c, 0x7f0401e4, 0x7f040216, 0x7f040218, 0x7f04021a,
        0x7f04021b, 0x7f04021c, 0x7f04021d, 0x7f040220, 0x7f040221, 0x7f040222, 0x7f040223, 0x7f040224, 0x7f040225, 0x7f040226,
        0x7f04022a, 0x7f04022d, 0x7f0402d1, 0x7f04038b, 0x7f04038e };

    public static final int[] attrSet33 = { 0x7f0402c1 };

    public static final int[] attrSet34 = { 0x7f040213 };

    public static final int[] attrSet35 = { 0x7f04006d };

    public static final int[] attrSet36 = { 0x7f040121, 0x7f040122, 0x7f040123, 0x7f040124, 0x7f040125, 0x7f040127, 0x7f040128, 0x7f040129,
        0x7f04012a, 0x7f04012b };

    public static final int[] attrSet37 = { 0x101011f, 0x7f04002a, 0x7f04003b, 0x7f040058, 0x7f04005b, 0x7f04005c, 0x7f04018c, 0x7f0402c7 };

    public static final int[] attrSet38 = { 0x7f0403f5, 0x7f0403f6, 0x7f0403f7, 0x7f0403f8, 0x7f0403f9, 0x7f0403fa, 0x7f0403fb, 0x7f0403fc,
        0x7f0403fd, 0x7f0403fe, 0x7f0403ff, 0x7f040400, 0x7f040401, 0x7f040402, 0x7f040403, 0x7f040404, 0x7f040405, 0x7f040406,
        0x7f040407, 0x7f040408, 0x7f040409, 0x7f04040a, 0x7f04040b, 0x7f04040d, 0x7f04040e, 0x7f04040f };

    public static final int[] attrSet39 = { 0x1010095, 0x1010096, 0x1010097, 0x1010098, 0x101009a, 0x101009b, 0x1010161, 0x1010162, 0x1010163,
        0x1010164, 0x10103ac, 0x1010585, 0x7f0401cf, 0x7f0401d8, 0x7f040416, 0x7f040438 };

    public static final int[] attrSet40 = { 0x7f040436 };

    /**
     * The first line of attrSet41 holds positions 0 to 7, and each following full line adds ten
     * more. So position 55 is the eighth id on the sixth line (0x7f04038b), and the seven ids on
     * the last line are positions 58 to 64.
     */
    public static final int[] attrSet41 = { 0x101000e, 0x101009a, 0x101011f, 0x101013f, 0x1010150, 0x7f04007a, 0x7f04007b, 0x7f04007c,
        0x7f04007d, 0x7f04007e, 0x7f04007f, 0x7f040080, 0x7f040081, 0x7f040082, 0x7f040083, 0x7f040084, 0x7f04012c, 0x7f04012d,
        0x7f04012e, 0x7f04012f, 0x7f040130, 0x7f040131, 0x7f040190, 0x7f040191, 0x7f040192, 0x7f040193, 0x7f040194, 0x7f040195,
        0x7f040199, 0x7f04019a, 0x7f04019b, 0x7f04019c, 0x7f04019d, 0x7f04019e, 0x7f04019f, 0x7f0401a2, 0x7f0401e6, 0x7f0401e7,
        0x7f0401e8, 0x7f0401e9, 0x7f0401f0, 0x7f0401f1, 0x7f0401f2, 0x7f0401f3, 0x7f040323, 0x7f040324, 0x7f040325, 0x7f040326,
        0x7f040327, 0x7f040330, 0x7f040331, 0x7f040332, 0x7f04033c, 0x7f04033d, 0x7f04033e, 0x7f04038b, 0x7f04038e, 0x7f0403d2,
        0x7f0403d3, 0x7f0403d4, 0x7f0403d5, 0x7f0403d6, 0x7f0403e9, 0x7f0403ea, 0x7f0403eb };

    /**
     * attrSet42's constants cover all three positions, ending at Index2, which reads 0x7f040197.
     */
    public static final int[] attrSet42 = { 0x1010034, 0x7f040196, 0x7f040197 };
}
