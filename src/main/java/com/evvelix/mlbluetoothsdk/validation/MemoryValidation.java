/*
 * Turns a pipe-separated rule string into rule objects, chosen by the runtime type of the value: a
 * string array gets length and code rules, an Integer gets bound rules. runChecks then evaluates
 * the collected rules in order. Values of any other type produce no rules, so their checks pass.
 */
package com.evvelix.mlbluetoothsdk.validation;

import com.evvelix.mlbluetoothsdk.commands.Protocol.MinIntegerValidationRule;
import com.evvelix.mlbluetoothsdk.commands.Protocol.MaxLengthStringArrayValidationRule;
import com.evvelix.mlbluetoothsdk.commands.Protocol.MinLengthStringArrayValidationRule;
import com.evvelix.mlbluetoothsdk.commands.Protocol.MaxIntegerValidationRule;
import com.evvelix.mlbluetoothsdk.commands.Protocol.NumberCodeValidationRule;
import com.evvelix.mlbluetoothsdk.commands.Protocol.ArrowCodeValidationRule;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MemoryValidation<T> {
    private List<ValidationRule> rules;
    public MemoryValidation(String validationRules, T value) {
        rules = new ArrayList<ValidationRule>();
        String[] rulestrings = validationRules.split("\\|");
        ValidationRule rule = null;
        if(value instanceof String[]){
            for (int i = 0; i < rulestrings.length; i++) {
                rule = null;
            	String rulestr = rulestrings[i];
                // Each segment yields at most one rule, and later matches overwrite earlier ones.
                // For example, "AMAXLEN(4)ARROWCODEVALID" keeps only the arrow rule. The length
                // keywords are case-sensitive, while the code keywords are matched after
                // upper-casing.
                if (rulestr.contains("AMAXLEN")){
                    rule = new MaxLengthStringArrayValidationRule(parseBound(rulestr), (String[])value);
                }
                if (rulestr.contains("AMINLEN")){
                    rule = new MinLengthStringArrayValidationRule(parseBound(rulestr), (String[])value);
                }
                if (rulestr.toUpperCase().contains("NUMBERCODEVALID")){
                    rule = new NumberCodeValidationRule((String[])value);
                }if (rulestr.toUpperCase().contains("ARROWCODEVALID")){
                    rule = new ArrowCodeValidationRule((String[])value);
                }
                if(rule!=null){
                    rules.add(rule);
                }
            }
        }else if(value instanceof Integer){
            for (int i = 0; i < rulestrings.length; i++) {
                rule = null;
                String rulestr = rulestrings[i];
                if (rulestr.contains("MAX"))
                {rule = new MaxIntegerValidationRule(parseBound(rulestr), (Integer) value);}

                // Checked after MAX, so a segment containing both keywords keeps only the minimum
                // rule. For example, "MAX(10)|MIN(1)" with value 5 gives two rules, with bounds 10
                // and 1.
                if (rulestr.contains("MIN"))
                {rule = new MinIntegerValidationRule(parseBound(rulestr), (Integer) value);}

                if(rule!=null){
                    rules.add(rule);
                }
            }
        }
    }
    /**
     * Executes all validation rules in this class
     * @return True if all validations passed, else False if at least one failed
     * */
    public boolean runChecks(){
        // An empty rule list returns true. The loop stops at the first failing rule, so later
        // rules are not evaluated.
        Iterator<ValidationRule> it = rules.iterator();
        while (it.hasNext()) {
            if (!it.next().isValid()) {
                return false;
            }
        }
        return true;
    }
    // Returns the number inside the last pair of parentheses in the rule, or 0 if there is none
    private static int parseBound(String rulestr) {
        int numericto = 0;
        Pattern p = Pattern.compile("\\(([^)]+)\\)") ;
        Matcher m = p.matcher(rulestr) ;

        // "AMAXLEN(6)" yields 6. Non-numeric or padded contents such as "( 6)" make parseInt throw
        // NumberFormatException, which escapes the constructor.
        while(m.find()){
            numericto = Integer.parseInt(m.group(1));
        }

        return numericto;
    } }
