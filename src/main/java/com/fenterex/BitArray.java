package com.fenterex;

import com.decoder.StringDecoder;

import java.util.Arrays;

public final class BitArray implements Cloneable {

	private int[] words;
	private int size;

	private void ensureCapacity(int requiredBits) {
		if (requiredBits > words.length * 32) {
			int[] newBits = new int[(requiredBits + 31) / 32];// 最少增加 32 位
			System.arraycopy(words, 0, newBits, 0, words.length);
			words = newBits;
		}
	}

	@Override
	public Object clone() {
		return new BitArray(words.clone(),size);
	}

	BitArray(int[] words, int size) {
		this.words = words;
		this.size = size;
	}

	public void clear() {
		int max = words.length;
		for (int i = 0; i < max; i++) {
			words[i] = 0;
		}
	}

    public boolean isRange(int start, int end, boolean value) {
        if (end < start || start < 0 || end > size) {
            throw new IllegalArgumentException();
        }
        if (end == start) {
            return true;
        }
        end--;
        int firstInt = start / 32;
        int lastInt = end / 32;
        for (int i = firstInt; i <= lastInt; i++) {
            int firstBit = i > firstInt ? 0 : start & 0x1F;
            int lastBit = i < lastInt ? 31 : end & 0x1F;
            int mask;
            if (firstBit == 0 && lastBit == 31) {
                mask = -1;
            } else {
                mask = 0;
                for (int j = firstBit; j <= lastBit; j++) {
                    mask |= 1 << j;
                }
            }

            // Return false if we're looking for 1s and the masked bits[i] isn't all 1s (that is,
            // equals the mask, or we're looking for 0s and the masked portion is not all 0s
            if ((words[i] & mask) != (value ? mask : 0)) {
                return false;
            }
        }
        return true;
    }

	public void appendBits(int value, int numBits) {

		if (numBits < 0 || numBits > 32) {
			throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, new byte[]{}));
		}
		ensureCapacity(size+numBits);
		for (int i = numBits ; i > 0 ; i--  ){
			append(((value >> (i-1 ) )& 0x01) == 1 );
		}
	}

	public void append( BitArray a) {
		int numBits = a.size;
		ensureCapacity(size + numBits);

		for (int i = 0; i < numBits; i++) {
			append(a.get(i));
		}
	}

	public void append(boolean bit) {
		ensureCapacity(size + 1);
		if (bit) {
			words[size / 32] |= (1 << (size & 0x1F));
		}
		size++;
	}

	public int byteLength() {
		return (size+7)/8;
	}

	public BitArray() {
		this.size = 0;
		this.words = new int[1];
	}

	public BitArray(int size) {
		this.size = size;
		this.words = createWords(size);

	}

	private static int[] createWords(int size) {
		return new int[(size + 31) / 32];
	}


	public boolean get(int i) {
		return (words[i / 32] & (1 << (i & 0x1F))) != 0;
	}

	public void set(int i) {
		words[i / 32] |= 1 << (i & 0x1F);

	}

	/** 异或 */
	public void xor(BitArray other) {
		if (size != other.size) {
			throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, new byte[]{}));
		}
		for (int i = 0; i < words.length; i++) {
			words[i] ^= other.words[i];
		}
	}

	/**
	 * @param from
	 *            first bit to check
	 * @return index of first bit that is set, starting from the given index, or
	 *         size if none are set at or beyond this given index
	 * @see #nextClearBit(int)
	 */
	public int nextSetBit(int from) {
		if (from >= size) {
			return size;
		}

		int wordIndex = from / 32;//int 索引

		int currentWord = words[wordIndex] & (0xFFFFFFFF << (from & 0x1F));//屏蔽 from 之前的位
		while (currentWord == 0) {
			wordIndex++;
			if (wordIndex == words.length) {
				return size;
			}
			currentWord = words[wordIndex];
		}
		int result = (wordIndex * 32) + Integer.numberOfTrailingZeros(currentWord);//低位 0 的数量即位偏移
		return result > size ? size : result;
	}

	/**
	 * @param from
	 *            index to start looking for unset bit
	 * @return index of next unset bit, or {@code this.size} if none are unset
	 *         until the end
	 * @see #nextSetBit(int)
	 */
	public int nextClearBit(int from) {
		if (from >= size) {
			return size;
		}
		int wordIndex = from / 32;
		int clearedBits = ~words[wordIndex] & (0xFFFFFFFF << (from & 0x1F));
		while (clearedBits == 0) {
			wordIndex++;
			if (wordIndex == words.length) {
				return size;
			}
			clearedBits = ~words[wordIndex];
		}
		int result = (wordIndex * 32) + Integer.numberOfTrailingZeros(clearedBits);
		return result > size ? size : result;
	}

	public void setWord(int i, int value) {
		words[i / 32] = value;
	}

	public int[] getWords() {
		return words;
	}

	public int length() {
		return size;
	}

	//全部翻转
	public void reverse() {
		int[] newBits = new int[words.length];
		// reverse all int's first
		int len = ((size - 1) / 32);
		int oldBitsLen = len + 1;
		for (int i = 0; i < oldBitsLen; i++) {
			long x = words[i];
			//交换
			x = ((x >> 1) & 0x55555555L) | ((x & 0x55555555L) << 1);
			x = ((x >> 2) & 0x33333333L) | ((x & 0x33333333L) << 2);
			x = ((x >> 4) & 0x0f0f0f0fL) | ((x & 0x0f0f0f0fL) << 4);
			x = ((x >> 8) & 0x00ff00ffL) | ((x & 0x00ff00ffL) << 8);
			x = ((x >> 16) & 0x0000ffffL) | ((x & 0x0000ffffL) << 16);
			newBits[len - i] = (int) x;
		}
		// now correct the int's if the bit size isn't a multiple of 32
		if (size != (oldBitsLen * 32)) {
			//跨字移位对齐
			int leftOffset = (oldBitsLen * 32) - size;
			int currentInt = newBits[0] >>> leftOffset;
			for (int i = 1; i < oldBitsLen; i++) {
				int nextInt = newBits[i];
				currentInt |= nextInt << (32 - leftOffset);
				newBits[i - 1] = currentInt;
				currentInt = nextInt >>> leftOffset;
			}
			newBits[oldBitsLen - 1] = currentInt;
		}
		words = newBits;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof BitArray)) {
			return false;
		}
		BitArray other = (BitArray) o;
		return size == other.size && Arrays.equals(words, other.words);
	}

	@Override
	public int hashCode() {
		return 31 * size + Arrays.hashCode(words);
	}

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder(size);
		for (int i = 0; i < size; i++) {
			if ((i & 0x07) == 0) {
				result.append(' ');
			}
			result.append(get(i) ? 'X' : '.');
		}
		return result.toString();
	}
}
