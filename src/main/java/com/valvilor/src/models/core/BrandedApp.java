/*
 * Holds a branded app's identifier, store links, standalone flag, theme colour and a nested set of
 * colour strings. Gson fills it from JSON through the @SerializedName keys, and it moves between
 * Android components as a Parcelable. writeToParcel and readParcel walk the fields in the same
 * fixed order, and the Parcel constructor used by CREATOR is the only caller of readParcel. The
 * nested BrandingColors follows the same pattern and is written inside the outer parcel, so the
 * two classes' field orders must stay in step.
 */
package com.valvilor.src.models.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BrandedApp implements Parcelable {

	private String id;

	@SerializedName( value = "app_identifier" )
	private String appIdentifier;

	@SerializedName( value = "apple_store_app_link" )
	private String appStoreLink;

	@SerializedName( value = "google_play_app_link" )
	private String playStoreLink;

	/**
	 * Gson builds the object with the no-argument constructor, so this stays false when the key is
	 * absent.
	 */
	@SerializedName( value = "enable_standalone_app" )
	private boolean enableStandaloneApp;

	/**
	 * Stays null when the JSON has no "colors" object; the parcel code below carries that null
	 * through.
	 */
	@SerializedName( value = "colors" )
	private BrandingColors brandingColors;

	@SerializedName( value = "theme_color" )
	private String themeColor;

	public String getId() {
		return id;
	}

	public void setId( String id ) {
		this.id = id;
	}

	public String getAppIdentifier() {
		return appIdentifier;
	}

	public void setAppIdentifier( String appIdentifier ) {
		this.appIdentifier = appIdentifier;
	}

	public String getAppStoreLink() {
		return appStoreLink;
	}

	public void setAppStoreLink( String appStoreLink ) {
		this.appStoreLink = appStoreLink;
	}

	public String getPlayStoreLink() {
		return playStoreLink;
	}

	public void setPlayStoreLink( String playStoreLink ) {
		this.playStoreLink = playStoreLink;
	}

	public boolean isEnableStandaloneApp() {
		return enableStandaloneApp;
	}

	public void setEnableStandaloneApp( boolean enableStandaloneApp ) {
		this.enableStandaloneApp = enableStandaloneApp;
	}

	public BrandingColors getBrandingColors() {
		return brandingColors;
	}

	public void setBrandingColors( BrandingColors brandingColors ) {
		this.brandingColors = brandingColors;
	}

	public String getThemeColor() {
		return themeColor;
	}

	public void setThemeColor( String themeColor ) {
		this.themeColor = themeColor;
	}

	/**
	 * Used by CREATOR; fields are filled in the same order writeToParcel wrote them.
	 */
	public BrandedApp( Parcel parcel ) {
		super();
		readParcel( parcel );
	}

	public BrandedApp() {}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel( Parcel parcel, int flags ) {
		parcel.writeString( id );
		parcel.writeString( appIdentifier );
		parcel.writeString( appStoreLink );
		parcel.writeString( playStoreLink );
		// Booleans go over as an int, 1 for true and 0 for false; readParcel treats only 1 as
		// true.
		parcel.writeInt( enableStandaloneApp ? 1 : 0 );
		// writeParcelable writes a class-name string ahead of the object's own fields, or a null
		// string alone when brandingColors is null.
		parcel.writeParcelable( brandingColors, flags );
		parcel.writeString( themeColor );
	}

	private void readParcel( Parcel p ) {
		id = p.readString();
		appIdentifier = p.readString();
		appStoreLink = p.readString();
		playStoreLink = p.readString();
		enableStandaloneApp = p.readInt() == 1;
		// Consumes the class-name string that writeParcelable put first. When it is null, no
		// colour fields follow, brandingColors stays null and the next string read is themeColor;
		// otherwise the colour fields are read straight through BrandingColors.CREATOR.
		if ( p.readString() != null ) {
			brandingColors = BrandingColors.CREATOR.createFromParcel( p );
		}
		themeColor = p.readString();
	}

	public static final Creator<BrandedApp> CREATOR = new Creator<BrandedApp>() {
		@Override
		public BrandedApp createFromParcel( Parcel parcel ) {
			return new BrandedApp( parcel );
		}

		@Override
		public BrandedApp[] newArray( int size ) {
			return new BrandedApp[ size ];
		}
	};

	static class BrandingColors implements Parcelable {

		String header;

		@SerializedName( value = "header_text_1" )
		String headerText1;

		@SerializedName( value = "header_text_2" )
		String headerText2;

		@SerializedName( value = "primary_app_color" )
		String primaryAppColor;

		@SerializedName( value = "secondary_app_color" )
		String secondaryAppColor;

		@SerializedName( value = "tertiary_app_color" )
		String tertiaryAppColor;

		@SerializedName( value = "badge_color" )
		String badgeColor;

		@SerializedName( value = "dropdown_color" )
		String dropdown;

		public BrandingColors() {}

		/**
		 * Reached through CREATOR, including from BrandedApp.readParcel after the outer class has
		 * already consumed the class-name prefix.
		 */
		public BrandingColors( Parcel parcel ) {
			super();
			readParcel( parcel );
		}

		public String getHeader() {
			return header;
		}

		public void setHeader( String header ) {
			this.header = header;
		}

		public String getHeaderText1() {
			return headerText1;
		}

		public void setHeaderText1( String headerText1 ) {
			this.headerText1 = headerText1;
		}

		public String getHeaderText2() {
			return headerText2;
		}

		public void setHeaderText2( String headerText2 ) {
			this.headerText2 = headerText2;
		}

		public String getPrimaryAppColor() {
			return primaryAppColor;
		}

		public void setPrimaryAppColor( String primaryAppColor ) {
			this.primaryAppColor = primaryAppColor;
		}

		public String getSecondaryAppColor() {
			return secondaryAppColor;
		}

		public void setSecondaryAppColor( String secondaryAppColor ) {
			this.secondaryAppColor = secondaryAppColor;
		}

		public String getTertiaryAppColor() {
			return tertiaryAppColor;
		}

		public void setTertiaryAppColor( String tertiaryAppColor ) {
			this.tertiaryAppColor = tertiaryAppColor;
		}

		public String getBadgeColor() {
			return badgeColor;
		}

		public void setBadgeColor( String badgeColor ) {
			this.badgeColor = badgeColor;
		}

		public String getDropdown() {
			return dropdown;
		}

		public void setDropdown( String dropdown ) {
			this.dropdown = dropdown;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel( Parcel parcel, int flags ) {
			parcel.writeString( header );
			parcel.writeString( headerText1 );
			parcel.writeString( headerText2 );
			parcel.writeString( primaryAppColor );
			parcel.writeString( secondaryAppColor );
			parcel.writeString( tertiaryAppColor );
			parcel.writeString( badgeColor );
			parcel.writeString( dropdown );
		}

		private void readParcel( Parcel p ) {
			header = p.readString();
			headerText1 = p.readString();
			headerText2 = p.readString();
			primaryAppColor = p.readString();
			secondaryAppColor = p.readString();
			tertiaryAppColor = p.readString();
			badgeColor = p.readString();
			dropdown = p.readString();
		}

		public static final Creator<BrandingColors> CREATOR = new Creator<BrandingColors>() {
			@Override
			public BrandingColors createFromParcel( Parcel parcel ) {
				return new BrandingColors( parcel );
			}

			@Override
			public BrandingColors[] newArray( int size ) {
				return new BrandingColors[ size ];
			}
		};
	}
}
