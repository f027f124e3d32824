/*
 * Masks password text by wrapping the source in a CharSequence that keeps the source's length but
 * reports every character as a bullet, so views draw dots in place of the typed characters.
 */
package com.teltenex.accounts.view;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

public class AsteriskPasswordTransformationMethod extends PasswordTransformationMethod {

	@Override
	public CharSequence getTransformation(CharSequence source, View view) {
		return new PasswordCharSequence(source);
	}

	private class PasswordCharSequence implements CharSequence {
		private CharSequence mSource;

		public PasswordCharSequence(CharSequence source) {
			mSource = source;
		}

		@Override
		public int length() {
			return mSource.length();
		}

		@Override
		public CharSequence subSequence(int start, int end) {
			return mSource.subSequence(start, end);
		}

		@Override
		public char charAt(int index) {
			return '\u2022';
		}

	}
}
