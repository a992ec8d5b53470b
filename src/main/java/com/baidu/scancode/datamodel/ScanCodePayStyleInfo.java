package com.baidu.scancode.datamodel;

import java.io.Serializable;

/** How a pay code pays. */
public class ScanCodePayStyleInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    /** The card or the balance, as the user sees it. */
    public String name;
}
