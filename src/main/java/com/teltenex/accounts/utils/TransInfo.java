/*
 * Single-method callback; implementers put their work in execute().
 */
package com.teltenex.accounts.utils;

public interface TransInfo
{
	void execute();
}
