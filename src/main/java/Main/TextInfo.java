/*
 * Holds two static text constants: an about text and a longer instructions text, with newline
 * characters marking line breaks.
 */
package Main;

public final class TextInfo {

    static String aboutText = "CountMyDokuyiFriends v1.0.0\n" +
            "Mobile Game\n" +
            "Copyright, 2012\n" +
            "Sample Games Studio\n" +
            "www.studio.example\n" +
            "All rights reserved.\n" +
            "For feedback:\n" +
            "feedback@studio.example\n";

    /**
     * The + operator joins string literals only, so the whole text is one constant; pieces end in
     * a space where a sentence continues, and embedded newlines start new paragraphs when shown.
     */
    static String instructionsText = "The lovely Dokuyi characters are coming out to play " +
            "across the seasons. Have fun teaching them to count!\n" +
            "Beeyaa The Cat needs to find her way back to her cot basket. Help her practise " +
            "the desired number of times. Remember, the cot basket belongs only to Beeyaa!\n" +
            "Looma, Kiki and Momo are all confused about adding, subtracting and mutiplication. " +
            " Help them select the right answers!\n" +
            "Find the full family of Dokuyi characters at www.characters.example!\n" +
            "Instructions: \n" +
            "For Beeyaa The Cat, use the function keys to select the desired " +
            "number of Beeyaa to go into the basket.  For Looma, Kiki and Momo, select " +
            "the one holding the card with the right number to the equation.  " +
                    "For touch phones, use drag and drop. " +
            "The three Easy, Average and Difficult modes provides different " +
            "challenges. " +
            "Have fun!";

}
