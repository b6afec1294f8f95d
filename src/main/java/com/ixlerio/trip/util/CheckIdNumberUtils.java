/*
 * Validates identity document numbers by format. An 18-character ID number is checked by
 * recomputing its final check character from the first 17 digits. The passport, GangAo and TaiWan
 * checks are pure regular-expression matches. Every method is static and reads only the two fixed
 * lookup tables.
 */
package com.ixlerio.trip.util;

import java.util.regex.Pattern;

public class CheckIdNumberUtils {

    static int[] weight = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
    static char[] validate = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };

    /**
     * Multiplies each digit by the weight at the same position, adds up the products and uses the
     * sum mod 11 to index validate; for example, a sum of 24 gives 2 and returns 'X'. A non-digit
     * character throws NumberFormatException, and a string longer than 17 runs past the end of
     * weight.
     */
    public static char getValidateCode(String idcard) {

        int sum = 0;

        for (int i = 0; i < idcard.length(); i++) {

            sum += Integer.parseInt(String.valueOf(idcard.charAt(i))) * weight[i];

        }

        int modulus = sum % 11;

        return validate[modulus];

    }
    
    public static Boolean CheckIdCard(String idnumber){
    	int len = idnumber.length();
    	Boolean result = false;
    	// Any length other than 18, including empty, returns false without printing anything.
    	if(len==18){
    		String zhenshenfenhao = idnumber.substring(0, len-1);
    		String jiaoyanma = idnumber.substring(len-1);
    		
    		try{
    			char isRightNumber = getValidateCode(zhenshenfenhao);
        		String realnum = String.valueOf(isRightNumber);
        		// The comparison ignores case, so a lowercase x is accepted where the computed
        		// character is 'X'.
        		if(realnum.equalsIgnoreCase(jiaoyanma)){
        			System.out.println("是正确的身份证号");
        			result = true;
        		}else {
    				System.out.println("不是正确的身份证号");
    				result = false;
    			}
    		}catch (Exception e) {
				System.out.println("请输入正确的身份证号");
				result = false;
			}
    	}
    	return result;
    }
    
    public static Boolean CheckHuZhao(String huzhao){
    	String fuhao1 = "^[a-zA-Z]{5,17}$";
    	String fuhao2 = "^[a-zA-Z0-9]{5,17}$";
    	Pattern pattern1 = Pattern.compile(fuhao1);
    	Pattern pattern2 = Pattern.compile(fuhao2);
    	return pattern1.matcher(huzhao).matches()||pattern2.matcher(huzhao).matches();
    }
    
    public static Boolean CheckGangAo(String gangao){
    	String fuhao = "^[HMhm]{1}([0-9]{10}|[0-9]{8})$";
    	Pattern pattern = Pattern.compile(fuhao);
    	return pattern.matcher(gangao).matches();
    }
    
    public static Boolean CheckTaiWan(String taiwan){
    	String fuhao = "^[0-9]{8}$";
    	String fuhao2 = "^[0-9]{10}$";
    	Pattern pattern = Pattern.compile(fuhao);
    	Pattern pattern2 = Pattern.compile(fuhao2);
    	return pattern.matcher(taiwan).matches()||pattern2.matcher(taiwan).matches();
    }

  

}
