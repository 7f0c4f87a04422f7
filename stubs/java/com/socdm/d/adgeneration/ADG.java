/*
 * Stand-in for Ad Generation's ad view (an ad service, not rebuilt): a solid yellow placeholder
 * sized by its frame and scaled by its ad scale.
 */
package com.socdm.d.adgeneration;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class ADG extends FrameLayout {
	public enum AdFrameSize {
		FREE;

		private int width;
		private int height;

		public AdFrameSize setSize(int width, int height) {
			this.width = width;
			this.height = height;
			return this;
		}
	}

	private String locationId;

	public ADG(Context context) {
		super(context);
		setBackgroundColor(0xFFFFD54F);
	}

	public void setLocationId(String locationId) {
		this.locationId = locationId;
	}

	public void setAdFrameSize(AdFrameSize size) {
		setLayoutParams(new ViewGroup.MarginLayoutParams(size.width, size.height));
	}

	public void setAdScale(float scale) {
		setScaleX(scale);
		setScaleY(scale);
	}
}
