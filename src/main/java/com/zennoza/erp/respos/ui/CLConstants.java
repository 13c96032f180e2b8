/*
 * Collects the numeric codes the app exchanges with the server and uses in its screens. Some are
 * byte constants in nested interfaces; others are enums that pair a code with a display name,
 * colour or character, read through getters such as getType, getStatus or getValue. CLBillItemDTO
 * compares stored bytes against EServePriority and IProductType and writes IKOTStatus codes into
 * order JSON. Codes are distinct within each group, but groups overlap, so a bare byte has meaning
 * only together with its group.
 */
package com.zennoza.erp.respos.ui;

public class CLConstants {

	public interface IModules {
        byte OUTLET 		= 1;
        byte FLOOR 			= 2;
        byte SECTION 		= 3;
        byte TABLE 			= 4;
    };

	public interface IImageType {
		byte PRODUCT = 0;
		byte CATEGORY = 1;	
        byte LOGO = 2;		
    }

	/**
	 * Codes do not follow declaration order: CATEGORY is 1 and SUBCATEGORY is 0, so use getType()
	 * rather than ordinal().
	 */
	public enum ECategoryType {
		CATEGORY((byte) 1),
		SUBCATEGORY((byte) 0),
		ITEM((byte) 2);

		byte byType;

		private ECategoryType(byte byType) {
			this.byType = byType;
		}

		public byte getType() {
			return this.byType;
		}
	}

	/**
	 * DEFAULT and HOME share the name "Home" but have different codes, 0 and 3.
	 */
	public enum EScreenTypes {
		DEFAULT((byte) 0, "Home"),
		DINE_IN((byte) 1, "Dine In"),
		TAKE_AWAY((byte) 2, "Take Away"),
		HOME((byte) 3, "Home"),
		ORDER((byte) 4, "Order");

		byte  byType;
		String sName;

		private EScreenTypes(byte byType, String sName) {
			this.byType = byType;
			this.sName = sName;
		}

		public String getName() {
			return this.sName;
		}

		public int getType() {
			return this.byType;
		}
	}

	public enum EImageAlign {
		CENTER((byte) 0),
		LEFT((byte) 1),
		RIGHT((byte) 2),
		FILL((byte) 3);
		
		byte byAlign;
		
		private EImageAlign(byte byAlign) {
			this.byAlign = byAlign;
		}
		
		public byte getAlign() {
			return this.byAlign;
		}
	}
	
	public enum ELayoutType {
		DESKTOP((byte) 1),
		INCH10TAB((byte) 2),
		INCH7TAB((byte) 3),
		SMARTPHONE((byte) 4);
		
		byte byType;
		
		private ELayoutType(byte byType) {
			this.byType = byType;
		}
		
		public byte getType() {
			return this.byType;
		}		
	}
	
	public enum ETextAlign {
		BOTTOMCENTER((byte) 0),
		BOTTOMLEFT((byte) 1),
		BOTTOMRIGHT((byte) 2),
		TOPCENTER((byte) 3),
		TOPLEFT((byte) 4),
		TOPRIGHT((byte) 5);
		
		byte byAlign;
		
		private ETextAlign(byte byAlign) {
			this.byAlign = byAlign;
		}
		
		public int getAlign() {
			return this.byAlign;
		}
	}
	
	/**
	 * Colours are hex strings; DEFAULT and FREE share one colour, and SETTLED here has the same
	 * colour as EOrderStatus.SETTLED.
	 */
	public enum ETableStatus {
		DEFAULT((byte) 0, "#21C256"),
		FREE((byte) 1, "#21C256"),
		OCCUPIED((byte) 2, "#D34927"),
		BILLED((byte) 3, "#E6CC3E"),
		RESERVED((byte) 4, "#FF1500"),
		SETTLED((byte) 5, "#FFA400");
		
		byte byStatus;
		String sColor;
		
		private ETableStatus(byte byStatus, String sColor) {
			this.byStatus = byStatus;
			this.sColor = sColor;
		}
		
		public byte getStatus() {
			return this.byStatus;
		}
		
		public String getColor() {
			return this.sColor;
		}		
	}

	/**
	 * Codes run from 0 to 9 in declaration order, so ordinal() and getStatus() agree here; colours
	 * are hex strings.
	 */
	public enum EOrderStatus {
		ALL((byte) 0, "#603CBA"),
		RECALLS((byte) 1, "#FFBF00"),
		OPEN((byte) 2, "#FF7C1C"),
		BILLED((byte) 3, "#009CF0"),
		VOIDS((byte) 4, "#00AA5E"),
		DINEIN((byte) 5, "#D34927"),
		MESSAGES((byte) 6, "#BF00FF"),
		SETTINGS((byte) 7, "#EEDDC3"),
		LOGOUT((byte) 8, "#E45137"),
		SETTLED((byte) 9, "#FFA400");
		
		byte byStatus;
		String sColor;
		
		private EOrderStatus(byte byStatus, String sColor) {
			this.byStatus = byStatus;
			this.sColor = sColor;
		}
		
		public byte getStatus() {
			return this.byStatus;
		}
		
		public String getColor() {
			return this.sColor;
		}
	}

	/**
	 * getValue gives the label character; NOPRIORITY's space is also what getPriorityAsChar
	 * returns for unmatched codes.
	 */
	public enum EServePriority {
		NOPRIORITY((byte) 0, ' '),
		STARTER((byte) 1, 'S'),
		MAIN_COURSE((byte) 2, 'M'),
		DESSERTS((byte) 3, 'D');

		byte byType;
		char clValue;

		private EServePriority(byte byType, char clValue) {
			this.byType = byType;
			this.clValue = clValue;
		}

		public byte getType() {
			return this.byType;
		}

		public char getValue() {
			return this.clValue;
		}
	}

	public interface IOrderType {
        byte DINE_IN 			= 0;
        byte TAKE_AWAY 			= 1;
        byte HOME_DELIVERY 		= 2;
        byte PHONE_ORDERING 	= 3;
		byte WEB_ORDERING 		= 4;
		byte DRIVE_THROUGH 		= 5;
    }
	
	/**
	 * Package-private, like the interfaces below, so only code in this package can name these
	 * constants.
	 */
	interface ITransaction {
        interface IFieldType {
	         byte LINE_WISE_FIELDS 	= 1;
	         byte FOOTER_INPUTS 	= 2;
	    }
        
        interface IDisplayType {
   	         byte NORMAL 		= 1;
   	         byte READ_ONLY		= 2;
   	         byte HIDDEN 		= 3;
   	         byte MANDATORY 	= 4;
   	    }
        
        interface IValueType {
   	         byte AMOUNT 				= 1;
   	         byte PERCENTAGE_ON_GROSS 	= 2;
   	         byte PERCENTAGE_ON_NET 	= 3;   	         
   	    }
        
        interface IActionType {
	         byte ADD 				= 1;
	         byte DEDUCT 			= 2;
	    }
	}
		
	interface IORDERStatus {
		 byte NONE = 0;
		 byte BILLED = 1;	
        byte SETTLED = 2;
        byte VOIDED = 3;
    }
	
	/**
	 * These are the codes written as nStatus by CLBillItemDTO.toJSONObject: new lines become ORDER
	 * (1), and lines billed on the getTATableId() table become SERVED (3).
	 */
	interface IKOTStatus {
        byte NEW = 0;
        byte ORDER = 1;
        byte PREPARED = 2;
        byte SERVED = 3;
    }
	
	/**
	 * Codes are not contiguous (4, 50, 7, 6). CLBillItemDTO.clear() keeps a SETITEM's rate and a
	 * SET's quantity.
	 */
	interface IProductType {
        byte FINISHED 	= 4;
        byte SET 		= 50;
        byte SETITEM 	= 7;
        byte MODIFIER 	= 6;
    }
	
	/**
	 * Five styles numbered 0 to 4. They are not bit flags: 3 means underline, not bold plus
	 * italic.
	 */
	interface Font {
         byte STYLE_NORMAL 	   = 0;
         byte STYLE_BOLD 	   = 1;
         byte STYLE_ITALIC 	   = 2;
         byte STYLE_UNDERLINE 	   = 3;   	        
 		 byte STYLE_STRIKETHROUGH  = 4;
    }
}
