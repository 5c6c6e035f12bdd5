/*
 * Holds an integer x,y pair that can be compared, hashed, printed and passed through a Parcel.
 * CREATOR rebuilds a Point by reading x and then y, the same order in which writeToParcel writes
 * them, so the two methods must change together.
 */
package com.cyvania.doulb.ui.lock;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyvania.doulb.constant.Regex;

public class Point implements Parcelable {


	public int x;
	public int y;

	public Point() {
	}

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public Point(Point other) {
		this.x = other.x;
		this.y = other.y;
	}

	public void readFromParcel(Parcel in) {
		x = in.readInt();
		y = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof Point) {
			Point p = (Point) o;
			return x == p.x && y == p.y;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Equal points always give equal hashes, because equals compares only x and y.
		return x * 32713 + y;
	}

	@Override
	public String toString() {
		// Printed as x, then the Regex.COMMA separator, then y.
		return x + Regex.COMMA.getRegext() + y;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(x);
		dest.writeInt(y);
	}

	public static final Parcelable.Creator<Point> CREATOR = new Parcelable.Creator<Point>()

	{

		public Point createPoint(Parcel in) {
			Point p = new Point();
			p.readFromParcel(in);
			return p;
		}

		public Point[] createPointArray(int size) {
			return new Point[size];
		}

		@Override
		public Point createFromParcel(Parcel in) {
			return createPoint(in);
		}

		@Override
		public Point[] newArray(int size) {
			return createPointArray(size);
		}
	};
}
