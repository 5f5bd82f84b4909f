/*
 * Static string helpers: number parsing and digit checks, regex checks for email, username and
 * password, character filtering, first-letter case changes, and text for locations and profile
 * summary lines. The location and summary methods read the current user from App.getUser_2() and
 * look values up through MustacheManager. getMyBaseInfoNameAge, getMyBaseInfoString and its two
 * variants share the same age and gender steps, and the last three also take their region text
 * from getMyBaseRegion, which builds it with getFullAddressString. deleteUselessEnter collapses
 * runs of newlines and then hands off to solveBlankSpace, which squeezes blank lines. There is no
 * instance state: the digit pattern and the maxConsecutive limit are the only shared static
 * values.
 */
package com.norrovel.dating.lib.utils;

import android.text.TextUtils;
import android.webkit.URLUtil;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class StringUtils {
	
	/**
	 * Used with matches(), so the whole string must be ASCII digits: "007" passes, but "-1" and
	 * "1.5" fail.
	 */
	private static Pattern NUMBER_PATTERN = Pattern.compile("[0-9]+");
	/**
	 * Limit on consecutive newlines kept by deleteUselessEnter; solveBlankSpace uses one less than
	 * this as its limit for blank lines.
	 */
	private static int maxConsecutive = 2;
	
	/**
	 * Null, empty or whitespace-only input becomes "0". Text that Integer.valueOf rejects, such as
	 * "12a", " 5" or a value beyond int range, is caught, its stack trace is printed, and 0 is
	 * returned.
	 */
	public static int toInt(String s) {
		if (TextUtils.isEmpty(s) || TextUtils.isEmpty(s.trim())) {
			s = "0";
		}
		int i = 0;
		try {
			i = Integer.valueOf(s);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return i;
	}
	
	/**
	 * Unboxes the value and maps null to 0.
	 */
	public static int toInt(Integer i) {
		return i == null ? 0 : i;
	}

	public static boolean isEmpty(String s) {
		return TextUtils.isEmpty(s) || TextUtils.isEmpty(s.trim());
	}

	/**
	 * Replaces every occurrence of "{i}" with the toString of the i-th argument, in argument
	 * order: format("{0} of {1}", 3, 5) gives "3 of 5". A placeholder with no matching argument is
	 * left as it is.
	 */
	public static String format(String orginal, Object... obj) {
		int i = 0;
		for (Object o : obj) {
			orginal = orginal.replace("{" + i + "}", o.toString());
			i++;
		}
		return orginal;
	}

	/**
	 * Removes only the first "(G)" and the first "(O)", then turns any run of two or more
	 * whitespace characters into one space. For example, "Paris (G) (O) x" becomes "Paris   x" and
	 * then "Paris x". A single leading or trailing space is not trimmed.
	 */
	public static String liveWithNoParenthese(String liveIn) {
		if(TextUtils.isEmpty(liveIn)){
			return liveIn;
		}
		liveIn = liveIn.replaceFirst("\\((G)\\)","");  	
		liveIn = liveIn.replaceFirst("\\((O)\\)","");
		liveIn = liveIn.replaceAll("\\s{2,}"," ");
		return liveIn;
	}

    public static boolean emailFormat(String email) {
        Matcher m = Pattern.compile("^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$").matcher(email);
        return m.find();
    }

    /**
     * At least six non-whitespace characters with no upper limit; passwordFormat applies the same
     * rule.
     */
    public static boolean usernameFormat(String user) {
        Matcher m = Pattern.compile("^\\S{6,}$").matcher(user);
        return m.find();
    }

    public static boolean passwordFormat(String password) {
        Matcher m = Pattern.compile("^\\S{6,}$").matcher(password);
        return m.find();
    }

    /**
     * Keeps only ASCII letters, digits and underscore, so "a-b c!" becomes "abc".
     */
    public static String StringFilterNumAndChar(String str) throws PatternSyntaxException {
        //  清除掉所有特殊字符
        String regEx = "[^a-zA-Z0-9_]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }
    
    /**
     * Removes plain space characters only. Tabs and newlines stay inside the text and are stripped
     * at the ends only by trim, so "a b\t" gives "ab".
     */
    public static String StringFilterNameSpace(String str) throws PatternSyntaxException {
        //  清除掉所有空格
        String regEx = "[ ]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    /**
     * Lowercases the first character only when isChar says it is an ASCII letter: "Name" becomes
     * "name", while "Élan" and "1abc" are returned unchanged.
     */
    public static String firstLowcase(String name) {
        if (TextUtils.isEmpty(name)) {
            return name;
        }
        String head = name.substring(0, 1);
        if (isChar(head)) {
            head = head.toLowerCase();
            name = head + name.substring(1);
        }
        return name;
    }

    /**
     * 首字母大写
     *
     * @param name
     * @return
     */
    public static String firstUpperCase(String name) {
        if (TextUtils.isEmpty(name)) {
            return name;
        }
        // As in firstLowcase, a first character outside A–Z and a–z leaves the string as it was.
        String head = name.substring(0, 1);
        if (isChar(head)) {
            head = head.toUpperCase();
            name = head + name.substring(1);
        }
        return name;
    }

    /**
     * Checks only the first character against the ASCII letter ranges. The callers above pass
     * non-empty strings; an empty string would make charAt throw.
     */
    public static boolean isChar(String str) {
        char ch = str.charAt(0);
        if ((ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z')) {
            return true;
        }
        return false;
    }
    
    /**
     * Builds "city, state, country" from the non-empty parts after removing "&quot;" entities. The
     * country is abbreviated through CountryAbbreviateUtils. When a city or state is present, the
     * country is added only if isSameCountry says it differs from the user's own country. For
     * example, "Austin", "Texas", "United States" for a US user first gives "Austin, Texas, " and
     * then "Austin, Texas".
     */
    public static String getAddressString(String country, String state, String city) {
    	
    	String countryForAbbreviation = "";
    	if (!TextUtils.isEmpty(country)) {
    		country = country.replaceAll("&quot;", "");
    		// Keeps the full country name, because isSameCountry compares it with the user's full
    		// country name and not with the abbreviation.
    		countryForAbbreviation = country;
    	}
    	
    	if (!TextUtils.isEmpty(state)) {
    		state = state.replaceAll("&quot;", "");
    	}
    	
    	if (!TextUtils.isEmpty(city)) {
    		city = city.replaceAll("&quot;", "");
    	}
    	
    	if (TextUtils.isEmpty(country) && TextUtils.isEmpty(state) && TextUtils.isEmpty(city)) {
    		return "";
    	}
    	
    	StringBuilder sb = new StringBuilder();
    	
    	if (!TextUtils.isEmpty(city)) {
    		sb.append(city).append(", ");
    	}
    	
    	if (!TextUtils.isEmpty(state)) {
    		sb.append(state).append(", ");
    	}
    	
    	String countryStr = CountryAbbreviateUtils.getAbbreviate(country);
    	
    	// With no city or state, the abbreviation is the whole result, even when it matches the
    	// user's own country.
    	if (sb.length() == 0) {
    		sb.append(countryStr);
    	} else 
    	if (!TextUtils.isEmpty(countryStr) && !isSameCountry(countryForAbbreviation)) {
    		sb.append(countryStr);
    	}
    	
    	if (sb.length() == 0) {
    		return "";
    	}
    	
    	// A leading comma can only come from the input text itself, for example a city value that
    	// starts with ",".
    	if (sb.charAt(0) == ',') {
    		sb.delete(0, 1);
    	}
    	
    	// Any trailing space here is the one from ", " appended after city or state when no
    	// country was added. Cutting two characters removes the whole separator, so "Austin,
    	// Texas, " becomes "Austin, Texas". An empty sb, which happens when only country was set
    	// and the abbreviation came back empty, has already returned "" above.
    	if (sb.charAt(sb.length() - 1) == ' ') {
    		sb.setLength(sb.length() - 2);
    	}
    	
    	return sb.toString();
    }
    
    
  
    /**
     * Same layout as getAddressString, but it appends the full country name instead of an
     * abbreviation. The early return guarantees that at least one part is non-empty, so sb is
     * non-empty when charAt is called below.
     */
    public static String getNoAbbreviateAddressString(String country, String state, String city) {
    	
    	if (!TextUtils.isEmpty(country)) {
    		country = country.replaceAll("&quot;", "");
    	}
    	
    	if (!TextUtils.isEmpty(state)) {
    		state = state.replaceAll("&quot;", "");
    	}
    	
    	if (!TextUtils.isEmpty(city)) {
    		city = city.replaceAll("&quot;", "");
    	}
    	if (TextUtils.isEmpty(country) && TextUtils.isEmpty(state) && TextUtils.isEmpty(city)) {
    		return "";
    	}
    	
    	StringBuilder sb = new StringBuilder();
    	
    	if (!TextUtils.isEmpty(city)) {
    		sb.append(city).append(", ");
    	}
    	
    	if (!TextUtils.isEmpty(state)) {
    		sb.append(state).append(", ");
    	}
    	
    	if (sb.length() == 0) {
    		sb.append(country);
    	} else 
    	if (!TextUtils.isEmpty(country) && !isSameCountry(country)) {
    		sb.append(country);
    	}
    	
    	if (sb.charAt(0) == ',') {
    		sb.delete(0, 1);
    	}
    	
    	if (sb.charAt(sb.length() - 1) == ' ') {
    		sb.setLength(sb.length() - 2);
    	}
    	
    	return sb.toString();
    }
    
    
    /**
     * Compares the trimmed value with the user's trimmed country name. "USA" and "United States"
     * count as the same, as do "GBK" and "United Kingdom". Any other pair must match exactly,
     * including case. An empty user country always gives false.
     */
    private static boolean isSameCountry(String c) {
    	
    	String countryName = App.getUser_2().getCountry_name();
    	if (TextUtils.isEmpty(countryName)) {
    		return false;
    	}
    	countryName = countryName.trim();
    	c = c.trim();
    	
    	if (TextUtils.isEmpty(countryName)) {
    		return false;
    	}
    	
    	boolean isSame = false;
    	
    	boolean 
    		isUsa = "USA".equals(countryName)
    				|| "United States".equals(countryName),
    		isUsa2 = "USA".equals(c)
    				|| "United States".equals(c);
    		// Both names must fall in the same group: "USA" against "United States" is true, but
    		// "USA" against "United Kingdom" is false.
    		isUsa = isUsa && isUsa2;
    	
    	
    	boolean
    		isUk = "GBK".equals(countryName) //UK
    				|| "United Kingdom".equals(countryName),
    		isUk2 = "GBK".equals(c)
    				|| "United Kingdom".equals(c);
    			isUk = isUk && isUk2;
    	
		if (isUsa || isUk) {
			isSame = true;
		} else if (countryName.equals(c)) {
			isSame = true;
		}
		
    	return isSame;
    }
    
    /**
     * Parses "year-month-day" with a 1-based month using the default lenient SimpleDateFormat, so
     * month 13 rolls into the next year. The date is then formatted with the given pattern, or
     * "MMM d, yyyy" in English, so (1990, 3, 7, null) gives "Mar 7, 1990". Returns null if parsing
     * fails.
     */
    public static String catBirthdayText(int year, int month, int day, String output) {
    	SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d");
    	Date date = null;
    	String birthdayText = null;
    	try {
			date = format.parse(year + "-" + month + "-" + day);
			output = TextUtils.isEmpty(output) ? "MMM d, yyyy" : output;
			format = new SimpleDateFormat(output, Locale.ENGLISH);
			birthdayText = format.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
    	return birthdayText;
    }
    
	/**
	 * Joins city and state, and with an addr1 also city, state and addr1, using ", ". When the
	 * result is empty, it falls back to the current user's country name.
	 */
	public static String getFullAddressString(String addr1,String state,String city ){
		String full ;
		
		if(TextUtils.isEmpty(addr1)) {
			
			full = (!TextUtils.isEmpty(city) ? (city + ", ") : "") 
			+ (TextUtils.isEmpty(state) ? "" : state);
		
		} else {
			
			full = (!TextUtils.isEmpty(city) ? (city + ", ") : "")
					+ (!TextUtils.isEmpty(state) ? (state + ", ") : "") 
					+ (TextUtils.isEmpty(addr1) ? "" : addr1);
		
		}
		
		if (TextUtils.isEmpty(full)) {
			full = App.getUser_2().getCountry_name();
		}
		return full;
	}

	/**
	 * Chooses the region text for the current user, starting from the account city when the
	 * profile chain is present. If the country value is empty or is "0", "31" or "180", it
	 * combines city and state through getFullAddressString, preferring the state short name.
	 * Otherwise it uses the city alone, falling back to the state name and then the country name
	 * when the city is empty.
	 */
	public static String getMyBaseRegion() {
		String city = "";
		if (App.getUser_2() != null
				&& App.getUser_2().getComplete_profile_info() != null
				&& App.getUser_2().getComplete_profile_info().getAccount() != null) {
			city = App.getUser_2()
					.getComplete_profile_info().getAccount().getCity();
		}

		String country = App.getUser_2().getCountry();
		if (TextUtils.isEmpty(country)) {
			city = getFullAddressString("", TextUtils
					.isEmpty(App.getUser_2().getState_short_name()) ? App
					.getUser_2().getState_name() : App.getUser_2()
					.getState_short_name(), city);
		} else {
			if ("0".equals(country) || "31".equals(country)
					|| "180".equals(country)) {
				city = getFullAddressString("", TextUtils
						.isEmpty(App.getUser_2().getState_short_name()) ? App
						.getUser_2().getState_name() : App.getUser_2()
						.getState_short_name(), city);
			} else if(TextUtils.isEmpty(city)){
				if (!TextUtils.isEmpty(App.getUser_2().getState_name())) {
					city = App.getUser_2().getState_name();
				} else {
					city = App.getUser_2().getCountry_name();
				}
			}
		}
		return city;
	}

    /**
     * Joins username and age with ", ", leaving out either when empty. Age is computed only when
     * year, month and day are all pure digit strings.
     */
    public static String getMyBaseInfoNameAge() {
        StringBuilder sb = new StringBuilder();
        String age = "";
        if (isNumeric(App.getUser_2().getAge_year()) && isNumeric(App.getUser_2().getAge_month()) && isNumeric(App.getUser_2().getAge_day())) {
            age = "" + Utils.calculateAge(Integer.parseInt(App.getUser_2().getAge_year()), Integer.parseInt(App.getUser_2().getAge_month()), Integer.parseInt(App.getUser_2().getAge_day()));
        }

        String name = App.getUser_2().getUsername();
        if (!TextUtils.isEmpty(name)) {
            sb.append(name);
        }
        if (!TextUtils.isEmpty(age)) {
            if (!TextUtils.isEmpty(name)) sb.append(", ");
            sb.append(age);
        }
        return sb.toString();
    }

    /**
     * Builds "age · gender · relationship · region". Relationship text appears only when the
     * profile has a status, MustacheManager does not report it blank, its lookup is non-empty, and
     * the status is not "64".
     */
    public static String getMyBaseInfoString() {
        MustacheManager mm = MustacheManager.getInstance();
        StringBuilder sb = new StringBuilder();

        String age = "";
        if (isNumeric(App.getUser_2().getAge_year()) && isNumeric(App.getUser_2().getAge_month()) && isNumeric(App.getUser_2().getAge_day())) {
            age = "" + Utils.calculateAge(Integer.parseInt(App.getUser_2().getAge_year()), Integer.parseInt(App.getUser_2().getAge_month()), Integer.parseInt(App.getUser_2().getAge_day()));
        }
        String gender = mm.getGender().getSourceData(App.getUser_2().getGender(), "");
        String relationshipValue = "";
        String relationshipRealValue =  "";
        UserProfileBean profileBean = App.getUser_2().getComplete_profile_info();
        if (profileBean != null) {
            if (profileBean.getAbout().getRelationship_status() != null) {
                relationshipValue = profileBean.getAbout().getRelationship_status();
                if (!mm.getRelationshipStatus().isBlank(relationshipValue)) {
                    relationshipRealValue = mm.getRelationshipStatus().getData(relationshipValue, "");
                }
            }
        }

        if (!TextUtils.isEmpty(age)) {
            sb.append(age);
        }
        if (!TextUtils.isEmpty(gender)) {
            if (!TextUtils.isEmpty(age)) sb.append(" · ");
            sb.append(gender);
        }

        // profileBean cannot be null here, because relationshipRealValue is set only inside the
        // profileBean != null branch above.
        if (!TextUtils.isEmpty(relationshipRealValue) && 
        		!"64".equals(profileBean.getAbout().getRelationship_status()) &&
        		!mm.getRelationshipStatus().isBlank(relationshipValue)) {
            sb.append(" · ");
            sb.append(relationshipRealValue);
        }

        String city = getMyBaseRegion();

        if (!TextUtils.isEmpty(city)) {
            sb.append(" · ");
            sb.append(city);
        }
        return sb.toString();
    }

    /**
     * Same age and gender steps as getMyBaseInfoString, but it leaves out relationship and joins
     * every part with ", ".
     */
    public static String getMyBaseInfoStringRemoveRelationship() {
        MustacheManager mm = MustacheManager.getInstance();
        StringBuilder sb = new StringBuilder();

        String age = "";
        if (isNumeric(App.getUser_2().getAge_year()) && isNumeric(App.getUser_2().getAge_month()) && isNumeric(App.getUser_2().getAge_day())) {
            age = "" + Utils.calculateAge(Integer.parseInt(App.getUser_2().getAge_year()), Integer.parseInt(App.getUser_2().getAge_month()), Integer.parseInt(App.getUser_2().getAge_day()));
        }
        String gender = mm.getGender().getSourceData(App.getUser_2().getGender(), "");
        
        if (!TextUtils.isEmpty(age)) {
            sb.append(age);
        }
        if (!TextUtils.isEmpty(gender)) {
            if (!TextUtils.isEmpty(age)) sb.append(", ");
            sb.append(gender);
        }

		String city = getMyBaseRegion();
		if (!TextUtils.isEmpty(city)) {
			sb.append(", ");
			sb.append(city);
		}
        return sb.toString();
    }

    /**
     * Gender and relationship are joined with ", ", and the region follows after " · "; age is
     * never computed.
     */
    public static String getMyBaseInfoStringRemoveAge() {
        MustacheManager mm = MustacheManager.getInstance();
        StringBuilder sb = new StringBuilder();
        String gender = mm.getGender().getSourceData(App.getUser_2().getGender(), "");
        String relationshipValue = "";
        String relationshipRealValue =  "";
        UserProfileBean profileBean = App.getUser_2().getComplete_profile_info();
        if (profileBean != null) {
            if (profileBean.getAbout().getRelationship_status() != null) {
                relationshipValue = profileBean.getAbout().getRelationship_status();
                if (!mm.getRelationshipStatus().isBlank(relationshipValue)) {
                    relationshipRealValue = mm.getRelationshipStatus().getData(relationshipValue, "");
                }
            }
        }
       if (!TextUtils.isEmpty(gender)) {
			sb.append(gender);
		}

        if (!TextUtils.isEmpty(relationshipRealValue) && 
        		!"64".equals(profileBean.getAbout().getRelationship_status()) &&
        		!mm.getRelationshipStatus().isBlank(relationshipValue)) { 
            sb.append(", ");
            sb.append(relationshipRealValue);
        }

        String city = getMyBaseRegion();

        if (!TextUtils.isEmpty(city)) {
            sb.append(" · ");
            sb.append(city);
        }
        return sb.toString();
    }

    /**
     * Null or empty input gives false; otherwise the whole string must match NUMBER_PATTERN.
     */
    public static boolean isNumeric(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        } else {
            return NUMBER_PATTERN.matcher(str).matches();
        }
    }
    
    /**
     * Returns null when the URL's file name, before its first dot, is one of the two default
     * avatar names, so ".../man_144_144.png" becomes null. Text that is not a valid URL, a URL
     * ending in "/", and a file name without a dot are returned unchanged.
     */
    public static String filterDefaultAvatarOfUrl(String url) {
    	if (TextUtils.isEmpty(url)) {
    		return url;
    	}
    	
    	if (!URLUtil.isValidUrl(url)) {
    		return url;
    	}
    	
    	int lastIndex = url.lastIndexOf("/");
    	// A trailing slash means there is no file name to inspect.
    	if (lastIndex >= url.length() - 1) {
    		return url;
    	}
    	
    	String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
    	String[] ss = fileName.split("\\.");
    	
    	if (ss == null || ss.length <= 1) {
    		return url;
    	}
    	
    	String baseName = ss[0];
    	if ("woman_144_144".equals(baseName) || "man_144_144".equals(baseName)) {
    		url = null;
    	}
    	
    	return url;
    }
    
    /**
     * The first pass keeps at most maxConsecutive newlines in a row, so "a\n\n\n\nb" becomes
     * "a\n\nb". Lines that hold only spaces break a run here, so solveBlankSpace handles those.
     */
    public static String deleteUselessEnter(String str) {
    	if (TextUtils.isEmpty(str)) {
    		return str;
    	}
    	char[] cc = str.toCharArray();
    	StringBuilder sb = new StringBuilder();
    	
    	boolean limit = false;
    	int num = 0;
    	for (char ch : cc) { 
    		if (ch == '\n') {//换行检测
    			if (!limit) {
    				sb.append(ch);
    			} else {
    				continue;
    			}
    			num++;
    			if (num >= maxConsecutive) {
    				limit = true;
    			}
    		} else {
    			sb.append(ch);
    			limit = false;
    			num = 0;
    		}
    	}
    	str = solveBlankSpace(sb);
    	return str;
    }
    
    /**
     * The split uses -1 so that trailing empty pieces are kept. Each non-blank line is kept and
     * followed by "\n", and each run of blank or whitespace-only lines adds at most maxConsecutive
     * - 1 extra newline. For example, "a\n  \n\nb" splits into "a", "  ", "", "b" and comes out as
     * "a\n\nb" after trim.
     */
    private static String solveBlankSpace(StringBuilder sb) {
    	
    	String[] ss = sb.toString().split("\n", -1);
    	boolean limit = false;
    	int num = 0;
    	sb = new StringBuilder();
    	for (int i = 0; i < ss.length; i++) {
    		String s = ss[i];
    		if (TextUtils.isEmpty(s.trim())) {
    			if (!limit) {
    				sb.append('\n');
    			} else {
    				continue;
    			}
    			num++;
    			if (num >= maxConsecutive - 1) {
    				limit = true;
    			}
    		} else {
    			sb.append(s + "\n");
    			limit = false;
    			num = 0;
    		}
    	}
    	return sb.toString().trim();
    }

	/**
	 * Turns tabs, CR and LF into spaces, collapses whitespace runs to one space, and then cuts the
	 * result to its first 40 characters; nothing is trimmed.
	 */
	public static String deleteBlankSpace(String text) {
    	text = text.replaceAll("\t|\r|\n", " ").replaceAll("\\s{1,}", " ");
    	return (!TextUtils.isEmpty(text) && (text.length() > 40)) ? text.substring(0, 40) : text;
	}

	/**
	 * Splits before each uppercase letter except at the start, lowercases the pieces and joins
	 * them with "_": "userName" becomes "user_name", and "URL" becomes "u_r_l". An empty string
	 * gives "_", which the final substring turns back into "".
	 */
	public static String splitByUpperCase(String content){
		String[] s= content.split("(?<!^)(?=[A-Z])");
		String result = "";
		for(int i = 0; i < s.length; i++){
			result += s[i].toLowerCase()+"_";
		}
		return result.substring(0,result.length()-1);
	}
}
