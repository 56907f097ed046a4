package com.cyteren.tchy.base.listener;

/**
 * Called by TcViewController after an EditText changed, with the new text and its length.
 */
public interface TcOnTextWatcherListener {
    /**
     * length is the length of text; for example, "abc" gives 3.
     */
    void afterTextChanged(String text, int length);
}
