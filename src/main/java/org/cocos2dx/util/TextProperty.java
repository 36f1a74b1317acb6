/*
 * Reads text one line at a time and cuts each line into pieces of at most wordNum characters,
 * keeping them in reading order. getHeigt returns how many pieces there are and getContext returns
 * them as an array. Empty lines are kept as empty entries, and the constructor closes the reader
 * it was given.
 */
package org.cocos2dx.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class TextProperty {
	private List<String> context = new ArrayList<String>();
	private int heigt; // 多少行

	public TextProperty(int wordNum, InputStreamReader in) throws Exception {
		BufferedReader br = new BufferedReader(in);
		String s;
		while ((s = br.readLine()) != null) // 逐行读取
		{
			if (s.length() > wordNum) {
				int k = 0;
				while (k + wordNum < s.length()) {
					context.add(s.substring(k, k + wordNum)); // 转为字符串放入context中
					k += wordNum;
				}
				context.add(s.substring(k, s.length())); // 最后余下的放入context中
			} else {
				context.add(s);
			}
		}
		heigt = context.size();
		in.close();
		br.close();
	}

	public int getHeigt() {
		return heigt;
	}

	public String[] getContext() {
		return context.toArray(new String[context.size()]);
	}

}
