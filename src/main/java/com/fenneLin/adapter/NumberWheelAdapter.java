/*
 * Supplies a number wheel with one title for each integer from minValue up to maxValue. Each title
 * is formatted with the optional format pattern, or plain digits when it is null. The no-argument
 * constructor gives the values 0 to 9.
 */
package com.fenneLin.adapter;

/**
 * Numeric Wheel adapter.
 *
 */
public final class NumberWheelAdapter implements SectionIndexer2 {
    
    private int minValue = 0;
    
    private int maxValue;
    private String format;
    
    /**
     * Constructor
     */
    public NumberWheelAdapter() {
        this(9, null);
    }
    
    /**
     * Constructor
     * @param maxValue the wheel max value
     * @param format the format of the item text, or null
     */
    public NumberWheelAdapter(int maxValue, String format) {
        this.maxValue = maxValue;
        this.format = format;
    }

	@Override
	public int getSectionCount() {
		// The range is inclusive: min 0 and max 9 give 10 sections.
		return maxValue - minValue + 1;
	}

	@Override
	public String getSectionTitle(int section) {
		// A section outside the range yields null.
		String s = null;
		if (section >= 0 && section < getSectionCount()) {
            int value = minValue + section;
            s = format != null ? String.format(format, value) : Integer.toString(value);
        }
		return s;
	}

	@Override
	public int getTotalCount() {
		// Returns the character width of the widest value, not a number of entries. With max 99
		// and no format it gives 2, plus 1 for a minus sign when minValue is negative.
		int max = Math.max(Math.abs(maxValue), Math.abs(minValue));
		final int digits = (format != null ? String.format(format, max) : Integer.toString(max)).length();
		return 1*minValue < 0 ? digits + 1 : digits;
	}

	
}
