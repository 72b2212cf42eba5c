/*
 * Holds a fixed table of words grouped by length, where row n holds words of n letters. Row 0 is
 * empty, row 1 has two entries and rows 2 to 9 have ten each; getWord reads the table directly.
 */
package com.dalvovio.memorymaniac;

public class Data {
    private String[][] data = {
            {},
            {"a","i"},
            {"an","if","of","by","is","me","do","in","it","to"},
            {"fly","zip","rob","cot","sin","fit","bit","cut","lab","lie"},
            {"door","wish","pull","talk","wipe","scam","long","pump","fine","sell"},
            {"glass","three","windy","media","stick","route","plate","white","drink","swipe"},
            {"yellow","height","bright","bottle","mobile","garden","toggle","bitter","tongue","potato"},
            {"battery","coconut","account","billion","caution","channel","destroy","disease","factory","liberty"},
            {"absolute","boundary","computer","director","envelope","fourteen","graphics","hospital","internet","medicine"},
            {"chocolate","wednesday","christmas","australia","knowledge","president","vegetable","crocodile","education","chemistry"}

    };

    /**
     * There is no bounds check: length must be 1 to 9 and index below that row's size. For
     * example, getWord(4, 2) returns "pull", while getWord(1, 2) throws
     * ArrayIndexOutOfBoundsException.
     */
    public String getWord(int length, int index){
        return data[length][index];
    }
}
