/*
 * Two separate calculators turn an expression string into a double, plus a helper that turns a
 * double into display text. evaluate handles only + - * / with parentheses and decimals.
 * normalizeExpression makes the symbols ASCII and adds implied multiplications. toPostfix then
 * builds a character queue, and evaluatePostfix reads that queue back into numbers and applies the
 * operators through Arith. calculateExpression is the scientific path: it checks and rewrites the
 * text (function names, π, e, implied ×, minus signs), then evaluates it in one left-to-right scan
 * over parallel value and operator arrays. No state is kept between calls.
 */
package com.taltedex.calendar.lifeServices.utils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.LinkedList;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds only static methods and no fields, so calls are independent and need no setup or order.
 */
public class CalculatorMethod {

    /**
     * The steps must run in this order, because toPostfix knows only ASCII operators and digits.
     * Example: "2(3+1)" is normalized to "2*(3+1)", which becomes the queue "2 3 1+*" and
     * evaluates to 8.
     */
    public static double evaluate(String expression) throws Exception {
        expression = normalizeExpression(expression);
        char[] tokens = expression.toCharArray();

        LinkedList<Character> postFix = toPostfix(tokens);

        return evaluatePostfix(postFix);
    }

    /**
     * A number begins with '<' (negative marker), '.' or a digit, a space only ends a number, and
     * any other character is a binary operator. An empty queue leaves the stack empty, so the
     * final pop throws EmptyStackException.
     */
    private static double evaluatePostfix(LinkedList<Character> postFix) throws Exception {
        Stack<Double> stack = new Stack<>();
        while (!postFix.isEmpty()) {
            // Because '.' opens a number, a value written as ".5" reads as 0.5.
            if (postFix.peek() == '<' || postFix.peek() == '.' || (postFix.peek() >= '0' && postFix.peek() <= '9')) {
                double number = readNumber(postFix);
                stack.push(number);
            } else if (postFix.peek() == ' ') {
                postFix.pop();
            } else {
                applyOperator(stack, postFix);
            }
        }
        // For well-formed input exactly one value remains here, and it is the result.
        return stack.pop();
    }



    /**
     * 结果格式化：常规范围内最多保留两位小数，过大或过小的值用科学计数法表示
     */
    public static String formatNumber(double value) {
        String result;
        // Only magnitudes strictly between 1e-8 and 1e9 take the plain branch. Exactly 1e9 or
        // 1e-8, and any nonzero value closer to zero, falls through to scientific form.
        if ((value > 0 && value > 0.00000001 && value < 1000000000) || (value < 0 && value < -0.00000001 && value > -1000000000)) {
            NumberFormat formatter = NumberFormat.getInstance();
            formatter.setMaximumFractionDigits(2);
            formatter.setRoundingMode(RoundingMode.HALF_UP);
            // With grouping off, 1234567.891 prints as "1234567.89" rather than with separators,
            // and HALF_UP makes 0.125 round to "0.13". The decimal separator still follows the
            // default locale.
            formatter.setGroupingUsed(false);
            result = formatter.format(value);
        } else if (value == 0) {
            result = "0";
        } else {
            // The pattern allows up to nine fraction digits and at least two exponent digits. NaN
            // and infinities also end up here, because every comparison above is false for them.
            result = new DecimalFormat("#.#########E00").format(value);
        }
        if (result.endsWith(".0")) {
            result = result.substring(0, result.length() - 2);
        }
        return result;
    }

    /**
     * Shunting-yard over single characters. Digits and '.' go straight to the queue, so a
     * multi-digit number is a run of characters. A space is queued before each binary operator to
     * end the number before it. '<' marks a unary minus and sits right before the digits it
     * negates.
     */
    private static LinkedList<Character> toPostfix(char[] s) throws Exception {
        Stack<Character> stack = new Stack<>();
        LinkedList<Character> q = new LinkedList<>();
        for (int i = 0, len = s.length; i < len; i++) {
            if ((s[i] >= '0' && s[i] <= '9') || s[i] == '.') {
                q.add(s[i]);
            } else if (s[i] == '(') {
                stack.push(s[i]);
            } else if (s[i] == ')') {
                // A ')' with no '(' before it empties the stack, and peek then throws
                // EmptyStackException.
                while (stack.peek() != '(') {
                    q.add(stack.pop());
                }
                stack.pop();
            } else if (isOperator(s[i])) {
                if (s[i] == '-') {
                    // A unary minus directly before '(' becomes the number -1 times the group.
                    // "-(2+3)" queues "<1 2 3+*" and gives -5. '*' is pushed without popping, so
                    // it applies once the group closes.
                    if ((i == 0 || s[i - 1] == '(' || isOperator(s[i - 1])) && i + 1 < len && s[i + 1] == '(') {
                        q.add('<');
                        q.add('1');
                        q.add(' ');
                        stack.push('*');
                        continue;
                    }
                    // A minus at the start, after '(' or after another operator is a sign, not
                    // subtraction. Only '<' is queued, with no stack change. Example: "3*-2"
                    // becomes "3 <2*" and gives -6.
                    if (i == 0) {
                        q.add('<');
                        continue;
                    } else {
                        if ((s[i - 1] == '(') || isOperator(s[i - 1])) {
                            q.add('<');
                            continue;
                        }
                    }
                }
                // Without this space, the digits before and after the operator would merge into
                // one number in readNumber.
                q.add(' ');

                // Popping on equal precedence makes the operators left-associative. "8-3-2"
                // becomes "8 3 -2-", which is (8-3)-2 = 3. '(' has precedence 0, so it is never
                // popped here.
                while (!stack.isEmpty() && precedence(stack.peek()) >= precedence(s[i])) {
                    q.add(stack.pop());
                }
                stack.add(s[i]);
            } else {
                // Whitespace, letters and symbols such as '%' or '^' are all rejected, so this
                // path accepts only the four operators, parentheses, digits and '.'.
                throw new Exception("发现不明字符");
            }
        }
        while (!stack.isEmpty()) {
            q.add(stack.pop());
        }
        return q;
    }

    /**
     * Reads the integer run (digits and any '<') as a whole number, then the fraction digits,
     * counting them in power. Example: "<12.34" builds 1234 with power 2, divides it back to 12.34
     * and negates it to -12.34. Reading stops at the first character that is not part of a number,
     * such as a space or an operator, and leaves it in the queue.
     */
    private static double readNumber(LinkedList<Character> queue) throws Exception {
        double number = 0;
        boolean isNeg = false;        //处理负数


        while (!queue.isEmpty()&&(queue.peek() == '<' || (queue.peek() >= '0' && queue.peek() <= '9'))) {
            if(queue.peek() == '<'){
                queue.pop();
                isNeg = true;
            }else{
                // Subtracting 48, the character code of '0', turns the digit character into its
                // value.
                number = (number*10)  + (queue.pop()-48);

            }
        }
        int power = 0;

        if (!queue.isEmpty()&&queue.peek() == '.') {
            queue.pop();
            while (!queue.isEmpty()&&(queue.peek() >= '0' && queue.peek() <= '9')) {
                number = (number*10)  + (queue.pop()-48);
                power ++;
            }
        }

        // A second '.' right after the fraction, as in "1.2.3", is rejected instead of being read
        // as a new number.
        if (!queue.isEmpty()&&queue.peek() == '.') {
            throw new Exception("小数点错误");
        }

        // Each fraction digit moves the decimal point one place back, so 1234 with power 2 becomes
        // 12.34.
        while (power != 0) {
            number /= 10;
            power --;
        }

        if (isNeg) {
            number = - number;
        }
        return number;
    }

    /**
     * The right operand is popped first, so the queue "8 3-" computes 8 - 3, not 3 - 8. Too few
     * operands makes pop throw EmptyStackException.
     */
    private static void applyOperator(Stack<Double> stack, LinkedList<Character> queue) {
        char op = queue.pop();
        switch (op) {
            case '+': {
                double n2 = stack.pop();
                stack.push(Arith.add(stack.pop(), n2));
                break;
            }
            case '-': {
                double n2 = stack.pop();
                stack.push(Arith.subtract(stack.pop(), n2));
                break;
            }

            case '*': {
                double n2 = stack.pop();
                stack.push(Arith.multiply(stack.pop(), n2));
                break;
            }
            case '/': {
                double n2 = stack.pop();
                stack.push(Arith.divide(stack.pop(), n2));
                break;
            }
        }
    }

    /**
     * Multiplies 1 up to the largest integer not above number, so 5 gives 120 and 3.5 gives 6.
     * Zero or a negative value gives 1. calculateExpression rejects inputs over 170 before calling
     * this.
     */
    public static double factorial(double number) {
        double ret = 1;
        for (int i = 1; i <= number; i ++) {
            ret *= i;
        }
        return ret;
    }

    /**
     * Only ASCII operators count, because normalizeExpression has already turned × and ÷ into *
     * and /.
     */
    private static boolean isOperator(char c) {
        if (c == '+' || c == '-' || c == '*' || c == '/') {
            return true;
        }
        return false;
    }

    /**
     * '(' ranks lowest, so the popping loop in toPostfix stops at an open group. Multiply and
     * divide rank above add and subtract.
     */
    private static int precedence(char op) {
        switch (op) {
            case '(':
                return 0;
            case '+':
            case '-':
                return 1;
            case '*':
            case '/':
                return 2;
            default:
                return -1;
        }
    }

    /**
     * The text is first checked and rewritten into one-letter operators, and then evaluated in a
     * single scan. Each number goes into values, and each operator goes into operator (its
     * priority) and operate (its character). An operator is applied when one of equal or lower
     * priority arrives, and the rest are applied at the end. isDegree decides whether trig inputs
     * and inverse-trig outputs are in degrees or radians.
     */
    public static double calculateExpression(String expression, boolean isDegree) throws Exception {
        // The array has a fixed capacity of 500 numbers, and going past it raises an index error
        // inside the try below.
        double[] values = new double[500];    //操作数栈

        /******************************************预处理***************************************/
        //函数格式不正确抛出异常
        //百分号
        Pattern pattern_per_replace = Pattern.compile("%");
        // Each '%' must follow a digit, e, π, '.' or ')'. A '%' at position 0 is rejected at once,
        // because there is no character before it to check.
        Matcher match = pattern_per_replace.matcher(expression);
        while(match.find()){
            int replaceTemp= match.start();
            if(replaceTemp!=-1) {//replace的位置不为-1
                int frontTemp = 0; //前一个的位置
                String neededCheck="";
                if(replaceTemp!=0){ //只要不在最开头
                    frontTemp=replaceTemp - 1;
                } else{
                    throw new Exception("函数格式错误");
                }
                neededCheck=String.valueOf(expression.charAt(frontTemp));
                String judge="0123456789e\u03C0.)"; //计算式从开头来看，只允许百分号前面出现数字、π、e、以及反多括号
                if(!(judge.contains(neededCheck))){
                    throw new Exception("函数格式错误");
                }
            }
        }

        //感叹号
        Pattern pattern_exclamation_replace=Pattern.compile("!");
        // '!' follows the same rule as '%', with the same set of allowed characters before it.
        match= pattern_exclamation_replace.matcher(expression);
        while(match.find()){
            int replaceTemp= match.start();
            if(replaceTemp!=-1) {//replace的位置不为-1
                int frontTemp = 0; //前一个的位置
                String neededCheck="";
                if(replaceTemp!=0){ //只要不在最开头
                    frontTemp=replaceTemp - 1;
                } else{
                    throw new Exception("函数格式错误");
                }
                neededCheck=String.valueOf(expression.charAt(frontTemp));
                String judge="0123456789e\u03C0.)"; //计算式从开头来看，只允许感叹号前面出现数字、π、e、以及反多括号
                if(!(judge.contains(neededCheck))){
                    throw new Exception("函数格式错误");
                }
            }
        }

        //指数^
        Pattern pattern_power_replace=Pattern.compile("\\^");
        // '^' is checked the other way round, by the characters that may not come before it. These
        // are checked on the raw text, so a letter from a function name such as "sin" still
        // counts.
        match= pattern_power_replace.matcher(expression);
        while(match.find()){
            int replaceTemp= match.start();
            if(replaceTemp!=-1) {//replace的位置不为-1
                int frontTemp = 0; //前一个的位置
                String neededCheck="";
                if(replaceTemp!=0){ //只要不在最开头
                    frontTemp=replaceTemp - 1;
                } else{
                    throw new Exception("函数格式错误");
                }
                neededCheck=String.valueOf(expression.charAt(frontTemp));
                String judge="(asincotlgmd+-×÷√"; //指数符号前面不允许出现左括号、函数名字母和运算符。函数名字母是由于还没替换三角函数的字母
                if(judge.contains(neededCheck)){
                    throw new Exception("函数格式错误");
                }
            }
        }

        //函数名替换为单个字母
        String operator_check_expression=expression.replaceAll("asin","x")
                .replaceAll("acos","y")
                .replaceAll("atan","z")
                .replaceAll("sin","s")
                .replaceAll("cos","c")
                .replaceAll("tan","t")
                .replaceAll("lg","g")
                .replaceAll("ln","l")
                .replaceAll("mod","m");
        operator_check_expression=operator_check_expression.replaceAll("(([0-9])+)(\u03C0)","$1×$3")
                .replaceAll("(\u03C0)(([0-9]))","$1×$3")
                .replaceAll("(([0-9])+)(e)","$1×$3")
                .replaceAll("(e)(([0-9]))","$1×$3")
                .replaceAll("(%|!)(e|\u03C0)","$1×$2")
                .replaceAll("\u03C0","3.141592653589")
                .replaceAll("e","2.718281828459")       //归统化处理
                .replaceAll("\\.\\.",".")
                .replaceAll("×-","×(-1×)")
                .replaceAll("÷-","÷(-1×)")
                .replaceAll("(([0-9])+)(√)","$1\u2714");


        //补上省略的乘号
        operator_check_expression=operator_check_expression.replaceAll("(([0-9])+)(x|y|z|s|c|t|l|g|√)","$1×$3")
                                    .replaceAll("(([0-9])+)(\\()","$1×$3")
                                    .replaceAll("\\)\\(",")×(")
                                    .replaceAll("%(\\(|x|y|z|s|c|t|l|g)","%×$1")
                                    .replaceAll("!([(xyzsctlg])","!×$1")
                                    .replaceAll("(([0-9])+)%(([0-9])+)","$1%×$3")
                                    .replaceAll("(([0-9])+)!(([0-9])+)","$1!×$3")
                                    .replaceAll("\\)([0-9]+)",")×$1");      //括号后面是数字的处理

       //去除开头的操作符，避免异常
        String firstChar=String.valueOf(operator_check_expression.charAt(0));
        // charAt(0) on an empty expression throws StringIndexOutOfBoundsException before the try
        // block, so that error is not rewrapped. Only one leading +, × or ÷ is removed.
        if(firstChar.equals("+")||firstChar.equals("×")||firstChar.equals("÷")){
            operator_check_expression=operator_check_expression.substring(1,operator_check_expression.length());
        }
        //去除负号结尾（有限制条件），避免异常
        if(operator_check_expression.length()>1) {
            // A trailing '-' has no right operand, so "5-" is cut to "5".
            String finalChar=operator_check_expression.substring(operator_check_expression.length()-1,operator_check_expression.length());
            if(finalChar.equals("-")){
                operator_check_expression=operator_check_expression.substring(0,operator_check_expression.length()-1);
            }
        }
        //-前加-1×
        if(operator_check_expression.length()==1&&operator_check_expression.equals("-")) {
            // A lone "-" would leave no number at all, so it becomes "0".
            operator_check_expression=operator_check_expression.replace("-","0");
        } else{
            // Every minus gains a factor of -1 or 1 that the scan below can evaluate. "-5" becomes
            // "-1×5", where the leading sign folds into the 1 to make -5. "8-3" becomes "8-1×3",
            // which is 8-(1×3) = 5.
            operator_check_expression=operator_check_expression.replaceAll("-","-1×");
        }
        //末尾为×(-1×1×)或÷(-1×1×)时替换为×1
        if(operator_check_expression.length()>8) {
            // The last 8 characters are always put back, and are changed only when they equal the
            // dangling-minus form. Example: "2×-" → "2×(-1×)" → "2×(-1×1×)", which ends as "2×1".
            String suffix_expression=operator_check_expression.substring(operator_check_expression.length()-8,operator_check_expression.length());
            if(suffix_expression.equals("×(-1×1×)")||suffix_expression.equals("÷(-1×1×)")) {
                suffix_expression="×1";
            }
            operator_check_expression=operator_check_expression.substring(0,operator_check_expression.length()-8)+suffix_expression;
        }
        // From here on, expression holds the rewritten one-letter form.
        expression=operator_check_expression;


        /******************************************预处理***************************************/

        try {
            //判断结尾符号是否取过了头
            if(expression.endsWith("\u2714")||expression.endsWith("√")){
                // A root marker at the end has no radicand. Like every exception inside this try,
                // it is rethrown with the generic message below.
                throw new Exception("表达式异常");
            }
            // operator and operate are parallel stacks that share the top index f. The priorities
            // in operator stay strictly increasing from bottom to top, which lets the final loop
            // simply unwind from the top.
            int[] operator = new int[500];        //操作符栈
            char[] operate = new char[500];        //代表操作符栈中对应位置的操作符

            // v is the priority added by the current parenthesis depth, f counts operators, k
            // counts values, and j is the sign applied to the next number read.
            int v=0, f=0, k=0, i, j=1;
            // The tokenizer splits on operator characters, so its tokens are the number texts in
            // order. Each digit run met in the scan takes exactly the next token, which keeps the
            // two in step.
            StringTokenizer sst=new StringTokenizer(expression, "+-×÷()sctgl!√^xyzm\u2714%");//分词器，按运算符切分出数字
            for (i=0;i<expression.length();i++)
            {
                char c = expression.charAt(i);

                //开头或左括号后的负号并入后面的数字
                if (i == 0) {
                    // A leading '-' is not pushed as an operator. Its sign goes into the next
                    // number instead, through j.
                    if (c == '-') j = -1;
                } else if (((String) expression.subSequence(i - 1, i)).charAt(0) == '('&&c == '-') {
                    j = -1;
                }
                if (c <= '9' && c >= '0' || c == '.' || c == 'E') {
                    String temp = sst.nextToken();
                    // Skips the scan index past the rest of the token just read, so its digits are
                    // not counted again.
                    i += temp.length() - 1;
                    // A token made of only "." counts as 0.
                    if (temp.compareTo(".") == 0) {

                        values[k] = 0;
                        k++;
                    } else {
                        // j is reset after use, so the sign applies to this one number only.
                        values[k] = Double.parseDouble(temp) * j;
                        k++;
                        j = 1;
                    }
                }
                //每层括号使优先级加4
                if (c == '(')
                {
                    // Each level adds 4, so the lowest operator inside one level (v+1 = 5)
                    // outranks the highest at the outer level (4). In "(2+3)×4", '+' has priority
                    // 5 and runs before '×' at 2.
                    v = v + 4;
                }
                if (c == ')')
                {
                    v = v - 4;
                }
                // A '-' counts as subtraction only when j is 1, meaning it was not taken as the
                // sign of a number after '(' or at the start.
                if (c == '-' && j == 1 || c == '+' || c == '×' || c == '÷' || c == 's' || c == 'c' || c == 't' || c == 'g' || c == 'l' || c == '!' || c == '√' || c == '^'
                        || c == 'x' || c == 'y' || c == 'z' || c == 'm' || c == '\u2714'||c == '%')
                {
                    // d确定符号的优先级
                    int d = 0;

                    switch (c)
                    {
                        case '!':
                            d = v + 3;
                            break;
                        case '%':
                            d = v + 4;
                            break;
                        case '+':
                            d = v + 1;
                            break;
                        case '-':
                            d = v + 1;
                            break;
                        case '×':
                            d = v + 2;
                            break;
                        case '÷':
                            d = v + 2;
                            break;
                        case '^':
                            d = v + 4;
                            break;
                        case 'x':
                            d = v + 3;
                            break;
                        case 'y':
                            d = v + 3;
                            break;
                        case 'z':
                            d = v + 3;
                            break;
                        case 's':
                            d = v + 3;
                            break;
                        case 'c':
                            d = v + 3;
                            break;
                        case 't':
                            d = v + 3;
                            break;
                        case 'g':
                            d = v + 3;
                            break;
                        case 'l':
                            d = v + 3;
                            break;

                        case 'm':
                            d = v + 2;
                            break;
                        case '√':
                            d = v + 4;
                            break;
                        case '\u2714':
                            d = v + 4;
                            break;
                    }

                    // An incoming operator first applies every stacked operator of equal or higher
                    // priority, which makes same-priority operators left-associative. "8÷4÷2"
                    // applies 8÷4 first and gives 1, and "2^3^2" gives (2^3)^2 = 64.
                    if (f != 0 && operator[f - 1] >= d) //与前一个进行比较
                    {
                        while (f > 0)
                        {
                            if (operator[f - 1] < d)
                            {
                                break;
                            }
                            switch (operate[f - 1])
                            {
                                case '+':
                                    if (k - 2 >= 0) {
                                        values[k - 2] = Arith.add(values[k - 2], values[k - 1]);
                                    }
                                    break;
                                case '-':
                                    if (k - 2 >= 0) {
                                        values[k - 2] = Arith.subtract(values[k - 2], values[k - 1]);
                                    }
                                    break;
                                case '^':
                                    values[k - 2] = Math.pow(values[k - 2], values[k - 1]);
                                    break;
                                case '×':
                                    values[k - 2] = Arith.multiply(values[k - 2], values[k - 1]);
                                    break;
                                case '%':
                                    if (values[k - 1] < 0) {
                                        throw new Exception("函数格式错误");
                                    }
                                    // % and the unary functions change only the top value. Their
                                    // k++ cancels the shared k-- below, so the value count stays
                                    // the same.
                                    values[k - 1] = values[k - 1] / 100;
                                    k++;
                                    break;
                                case '÷':
                                    if (values[k - 1] == 0) {
                                        throw new Exception("零不能作除数");
                                    }
                                    if (k - 2 >= 0) {
                                        values[k - 2] = Arith.divide(values[k - 2], values[k - 1]);
                                    }
                                    break;
                                case 'x':
                                    if (isDegree) {
                                        values[k - 1] = Math.asin(values[k - 1]) * 180 / Math.PI;
                                    } else {
                                        values[k - 1] = Math.asin(values[k - 1]);
                                    }
                                    k++;
                                    break;
                                case 'y':
                                    if (isDegree) {
                                        values[k - 1] = Math.acos(values[k - 1]) * 180 / Math.PI;
                                    } else {
                                        values[k - 1] = Math.acos(values[k - 1]);
                                    }
                                    k++;
                                    break;
                                case 'z':
                                    if (isDegree) {
                                        values[k - 1] = Math.atan(values[k - 1]) * 180 / Math.PI;
                                    } else {
                                        // Rejects an input that is an exact odd multiple of π/2.
                                        if ((Math.abs(values[k - 1]) / (Math.PI / 2)) % 2 == 1)
                                            throw new Exception("函数格式错误");
                                        values[k - 1] = Math.atan(values[k - 1]);
                                    }
                                    k++;
                                    break;
                                case 's':
                                    if (isDegree) {
                                        values[k - 1] = Math.sin(values[k - 1] / 180 * Math.PI);
                                    } else {
                                        values[k - 1] = Math.sin(values[k - 1]);
                                    }
                                    k++;
                                    break;
                                case 'c':
                                    if (isDegree) {
                                        values[k - 1] = Math.cos(values[k - 1] / 180 * Math.PI);
                                    } else {
                                        values[k - 1] = Math.cos(values[k - 1]);
                                    }
                                    k++;
                                    break;
                                case 't':
                                    if (isDegree) {
                                        // In degrees, an exact odd multiple of 90 such as 90 or
                                        // 270 has no tangent and is rejected.
                                        if ((Math.abs(values[k - 1]) / 90) % 2 == 1)

                                            throw new Exception("函数格式错误");
                                        values[k - 1] = Math.tan(values[k - 1] / 180 * Math.PI);
                                    } else {
                                        if ((Math.abs(values[k - 1]) / (Math.PI / 2)) % 2 == 1)
                                            throw new Exception("函数格式错误");
                                        values[k - 1] = Math.tan(values[k - 1]);
                                    }
                                    k++;
                                    break;

                                case 'g':
                                    if (values[k - 1] <= 0)
                                    {
                                        throw new Exception("函数格式错误");
                                    }
                                    values[k - 1] = Math.log10(values[k - 1]);
                                    k++;
                                    break;
                                case 'l':
                                    if (values[k - 1] <= 0)
                                    {
                                        throw new Exception("函数格式错误");
                                    }
                                    values[k - 1] = Math.log(values[k - 1]);
                                    k++;
                                    break;
                                case '!':
                                    // 171! is larger than the largest double, so inputs above 170
                                    // are rejected before factorial runs.
                                    if (values[k - 1] > 170)
                                    {
                                        throw new Exception("值太大了，超出范围");
                                    }
                                    if (values[k - 1] < 0)
                                    {
                                        throw new Exception("函数格式错误");
                                    }
                                    // Non-integer inputs are cut down, so 4.5! gives 24.
                                    values[k - 1] = factorial(values[k - 1]);
                                    k++;
                                    break;
                                case '√':
                                    values[k - 1] = Math.sqrt(values[k - 1]);
                                    k++;
                                    break;
                                case '\u2714':

                                    values[k - 2] = Math.pow(values[k - 1], 1.0 / values[k - 2]);

                                    break;
                                case 'm':
                                    if (values[k - 1] == 0) {
                                        throw new Exception("零不能作除数");
                                    }else if (k - 2 >= 0) {
                                        // Java % on doubles keeps the sign of the left operand, so
                                        // "7m3" gives 1.
                                        values[k - 2] = values[k - 2]%values[k - 1];
                                    }
                                    break;
                            }
                            // A binary operator has merged two values into values[k-2], so one
                            // value is dropped. The applied operator is popped as well.
                            k--;
                            f--;
                        }
                        operator[f] = d;
                        operate[f] = c;
                        f++;
                    }
                    else
                    {
                        operator[f] = d;
                        operate[f] = c;
                        f++;
                    }
                }
            }
            // Unwinds the remaining operators from the top down. Because priorities rise toward
            // the top, "2+3×4" does 3×4 = 12 first and then 2+12 = 14.
            for (i = f - 1; i >= 0; i--)
            {
                switch (operate[i])
                {
                    case '+':
                        values[k - 2] = Arith.add(values[k - 2], values[k - 1]);
                        break;
                    case '-':
                        values[k - 2] = Arith.subtract(values[k - 2], values[k - 1]);
                        break;
                    case '^':
                        values[k - 2] = Math.pow(values[k - 2], values[k - 1]);
                        break;
                    case '%':
                        if (values[k - 1] < 0) {
                            throw new Exception("函数格式错误");
                        }
                        values[k - 1] = values[k - 1] / 100;
                        k++;
                        break;
                    case '×':
                        values[k - 2] = Arith.multiply(values[k - 2], values[k - 1]);
                        break;
                    case '÷':
                        if (values[k - 1] == 0) {
                            throw new Exception("零不能作除数");
                        }
                        values[k - 2] = Arith.divide(values[k - 2], values[k - 1]);
                        break;
                    case 'x':
                        if (isDegree) {
                            if (!(values[k - 1] % 180 == 0)) {
                                values[k - 1] = Math.asin(values[k - 1]) * 180 / Math.PI;
                            } else {
                                values[k - 1] = Math.asin(0);
                            }
                        } else {
                            double judgeTemp = Math.abs(values[k - 1] % 3.14159265);
                            if (judgeTemp == 0 || (judgeTemp > 3.14 && judgeTemp < 3.15) || judgeTemp < 0.01) {
                                values[k - 1] = Math.asin(0);
                            } else {
                                values[k - 1] = Math.asin(values[k - 1]);
                            }
                        }
                        k++;
                        break;
                    case 'y':
                        if (isDegree) {
                            if ((values[k - 1] / 90) % 2 == 1) {
                                values[k - 1] = 0;
                            } else {
                                values[k - 1] = Math.acos(values[k - 1]) * 180 / Math.PI;
                            }
                        } else {
                            values[k - 1] = Math.acos(values[k - 1]);
                        }
                        k++;
                        break;
                    case 'z':
                        if (isDegree) {
                            values[k - 1] = Math.atan(values[k - 1]) * 180 / Math.PI;
                        } else {

                            double judgeTemp = Math.abs(values[k - 1] % 3.14159265);
                            if (judgeTemp == 0 || (judgeTemp > 3.14 && judgeTemp < 3.15) || judgeTemp < 0.01) {
                                values[k - 1] = Math.atan(0);
                            } else {
                                if ((Math.abs(values[k - 1]) / (Math.PI / 2)) % 2 == 1)
                                    throw new Exception("函数格式错误");
                            }
                            values[k - 1] = Math.atan(values[k - 1]);
                        }
                        k++;
                        break;
                    case 's':
                        if (isDegree) {
                            // An exact multiple of 180 degrees gives exactly 0, rather than the
                            // small remainder left by converting to radians.
                            if (!(values[k - 1] % 180 == 0)) {
                                values[k - 1] = Math.sin(values[k - 1] / 180 * Math.PI);
                            } else {
                                values[k - 1] = Math.sin(0);
                            }
                        } else {
                            // In radians, an input whose remainder by 3.14159265 is near 0 or near
                            // that divisor is treated as a multiple of π, and sine gives 0.
                            double judgeTemp = Math.abs(values[k - 1] % 3.14159265);
                            if (judgeTemp == 0 || (judgeTemp > 3.14 && judgeTemp < 3.15) || judgeTemp < 0.01) {
                                values[k - 1] = Math.sin(0);
                            } else {
                                values[k - 1] = Math.sin(values[k - 1]);
                            }
                        }
                        k++;
                        break;
                    case 'c':
                        if (isDegree) {
                            // An exact odd multiple of 90 degrees makes cosine exactly 0.
                            if ((values[k - 1] / 90) % 2 == 1) {
                                values[k - 1] = 0;
                            } else {
                                values[k - 1] = Math.cos(values[k - 1] / 180 * Math.PI);
                            }
                        } else {
                            values[k - 1] = Math.cos(values[k - 1]);
                        }
                        k++;
                        break;
                    case 't':
                        if (isDegree) {
                            if ((Math.abs(values[k - 1]) / 90) % 2 == 1)

                                throw new Exception("函数格式错误");
                            // In degrees, an exact multiple of 180 has a tangent of exactly 0.
                            if ((values[k - 1] % 180 == 0)) {
                                values[k - 1] = Math.sin(0);
                            } else {
                                values[k - 1] = Math.tan(values[k - 1] / 180 * Math.PI);
                            }
                        } else {
                            double judgeTemp = Math.abs(values[k - 1] % 3.14159265);
                            if (judgeTemp == 0 || (judgeTemp > 3.14 && judgeTemp < 3.15) || judgeTemp < 0.01) {
                                values[k - 1] = Math.tan(0);
                            } else {
                                if ((Math.abs(values[k - 1]) / (Math.PI / 2)) % 2 == 1)
                                    throw new Exception("函数格式错误");
                            }
                            values[k - 1] = Math.tan(values[k - 1]);
                        }
                        k++;
                        break;
                    case 'g':
                        if (values[k - 1] <= 0)
                        {
                            throw new Exception("函数格式错误");
                        }
                        values[k - 1] = Math.log10(values[k - 1]);
                        k++;
                        break;
                    case 'l':
                        if (values[k - 1] <= 0)
                        {
                            throw new Exception("函数格式错误");
                        }
                        values[k - 1] = Math.log(values[k - 1]);
                        k++;
                        break;
                    case '!':
                        if (values[k - 1] > 170)
                        {
                            throw new Exception("值太大了，超出范围");
                        }
                        if (values[k - 1] < 0)
                        {
                            throw new Exception("函数格式错误");
                        }
                        values[k - 1] = factorial(values[k - 1]);
                        k++;
                        break;
                    case '√':
                        values[k - 1] = Math.sqrt(values[k - 1]);
                        k++;
                        break;
                    case '\u2714':
                        values[k - 2] = Math.pow(values[k - 1], 1.0 / values[k - 2]);
                        break;
                    case 'm':
                        if (values[k - 1] == 0) {
                            throw new Exception("零不能作除数");
                        } else {
                            values[k - 2] = values[k - 2]%values[k - 1];
                        }
                        break;
                }
                k--;
            }
            // Results above 7.3E306 are reported as out of range instead of being returned.
            if(values[0] > 7.3E306)
            {
                throw new Exception("值太大了，超出范围");
            }
        }catch (Exception e) {
            // Every failure in the scan, including divide-by-zero, domain errors and index errors
            // from bad input, comes out with this single message.
            throw new Exception("表达式错误");
        }
        // When the scan finishes, the whole expression has been reduced into values[0].
        return values[0];
    }

    private static String normalizeExpression(String expression) throws Exception {

        // Full-width plus and minus, × and ÷ become ASCII, so the check and toPostfix see only one
        // form of each operator.
        String exceptionExpression = expression.replaceAll("＋", "+")
                .replaceAll("－", "-")
                .replaceAll("×", "*")
                .replaceAll("÷", "/");

        //非法运算字符提示
        if (Pattern.matches("(.*([＋+×*/÷][＋+×*/÷])+.*|.*([\\-－][\\-－＋+×*/÷])+.*)", exceptionExpression)) {
            // Rejects any two adjacent operators from +, *, /, and any minus followed by an
            // operator. A minus after +, * or / still passes, so "2*-3" is accepted.
            throw new Exception("运算符含有非法操作");
        }
        //补上括号相邻处省略的乘号
        expression = exceptionExpression.replaceAll("\\)\\(", ")*(")
                .replaceAll("(([0-9])+)(\\()", "$1*$3")
                .replaceAll("\\)([0-9]+)", ")*$1");

        // The text returned here has had "*" inserted for ")(", a digit before '(' and a digit
        // after ')', so "2(3)4" becomes "2*(3)*4".
        return expression;
    }

}
