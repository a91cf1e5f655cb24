/*
 * Mutable holder for two ints. Both fields are public and start at 0 until the constructor sets
 * them.
 */
package app.legend.handlers;

public class IntPair {
    public int second = 0;
    public int first = 0;
    public IntPair(int first, int second){
        this.first = first;
        this.second = second;
    }
}
