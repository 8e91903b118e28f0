// Stand-in for happy-bubble's Auto (com.xujiaji.happybubble): the pair of sides the bubble may pick from.
package com.xujiaji.happybubble;

public enum Auto {
    UP_AND_DOWN
}
