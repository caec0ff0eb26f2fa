package com.zenrovik.msafe;

/**
 * Modal question with two answers: true for the first, false for the second or when closed.
 */
class ESQ {

    static boolean ask(String msg, String yes, String no) {
        return new ESTripleQ(msg, new String[] { yes, no }).answer == 0;
    }
}
