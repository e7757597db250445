/*
 * Task priority levels, with the UI levels declared before the background levels.
 */
package com.master.mtutils.task;

public enum  Priority {
    UI_TOP, UI_NORMAL, UI_LOW, DEFAULT, BG_TOP, BG_NORMAL, BG_LOW
}
