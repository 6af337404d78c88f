/*
 * A growable list of ints backed by an array: push appends at the end, which is where peek reads,
 * and pushFront inserts at index 0 by shifting every element up one. get and removeAt check the
 * index against the live size, not the array length. Capacity doubles when the array is full, so a
 * starting capacity of 0 leaves nothing to double. clear only resets size and keeps the array.
 */
package com.fenneLin.theme;

public final class IntStack {
    private int[] data;
    private int size;

    public IntStack() {
        this(10);
    }

    public IntStack(int capacity) {
        super();
        this.data = new int[capacity];
    }

    public final int peek() {
        if(this.size <= 0) {
            throw new IndexOutOfBoundsException("");
        }

        return this.data[this.size - 1];
    }

    public final void push(int value) {
        if(this.size + 1 > this.data.length) {
            int[] oldData = this.data;
            this.data = new int[this.data.length * 2];
            System.arraycopy(oldData, 0, this.data, 0, this.size);
        }

        int[] values = this.data;
        int index = this.size;
        this.size = index + 1;
        values[index] = value;
    }

    public final int getSize() {
        return this.size;
    }

    public final void pushFront(int value) {
        if(this.size + 1 > this.data.length) {
            int[] oldData = this.data;
            this.data = new int[this.data.length * 2];
            // When growing, the old elements are copied straight to offset 1 of the new array, so
            // a single copy both grows and shifts: [4,7] at capacity 2 with 1 pushed to the front
            // becomes [1,4,7] in an array of 4.
            System.arraycopy(oldData, 0, this.data, 1, this.size);
        }
        else {
            System.arraycopy(this.data, 0, this.data, 1, this.size);
        }

        ++this.size;
        this.data[0] = value;
    }

    public final int get(int index) {
        if(index >= 0 && index < this.size) {
            return this.data[index];
        }

        throw new IndexOutOfBoundsException("\u8d85\u51fa\u6700\u5927\u6216\u6700\u5c0f\u7d22\u5f15\u503c\uff0c\u65e0\u6cd5\u53d6\u5f97\u6570\u636e");
    }

    public final void clear() {
        this.size = 0;
    }

    public final void removeAt(int index) {
        if(index >= 0 && index < this.size) {
            // Shifts the tail left over the removed slot: [3,5,9] with index 0 removed becomes
            // [5,9].
            System.arraycopy(this.data, index + 1, this.data, index, this.size - index - 1);
            --this.size;
            return;
        }

        throw new IndexOutOfBoundsException("\u8d85\u51fa\u6700\u5927\u6216\u6700\u5c0f\u7d22\u5f15\u503c\uff0c\u65e0\u6cd5\u5220\u9664\u6570\u636e");
    }
}
