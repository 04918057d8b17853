/*
 * Response envelope made of a string code, an Object payload and a message. success wraps data
 * under code "0" and leaves the message null. fail sets data to null and replaces the message with
 * fixed Chinese text chosen by code, so the caller's message survives only for code "-1".
 */
package io.dcloud.uniplugin.entity;

public class Result {
    private String code;
    private Object data;
    private String message;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Not final, though success() is its only reader.
     */
    private static String SUCCESS = "0";

    public static Result success(Object data) {
        Result result = new Result();
        result.setCode(SUCCESS);
        result.setData(data);
        return result;
    }

    public static Result fail(String code) {
        // Passes an empty message, so fail("-1") ends with "" as its message.
        return fail(code, "");
    }
    public static Result fail(String code, String message) {
        Result result = new Result();
        result.setCode(code);
        String msg = message;
        // code.equals runs first, so a null code throws NullPointerException rather than falling
        // through to the default text.
        if (code.equals("10002")) {
             msg = "平台连接失败";
        } else if (code.equals("10003")) {
            msg = "设备连接失败";
        } else if (code.equals("21001")) {
            msg = "平台连接断开";
        } else if (code.equals("20007")) {
            msg = "平台登录失败";
        } else if (code.equals("20002") || code.equals("40002")) {
            msg = "无效的用户名";
        } else if (code.equals("30002")) {
            msg = "设备连接断开";
        } else if (code.equals("20003") || code.equals("40003")) {
            msg = "无效的密码";
        }  else if (code.equals("20005")) {
            msg = "服务器忙";
        } else if (code.equals("20006")) {
            msg = "数据库服务器出错";
        } else if (code.equals("-1")) {
            msg = message;
        } else {
             msg = "系统错误";
        }
        result.setMessage(msg);

        result.setData(null);
        return result;
    }



}
