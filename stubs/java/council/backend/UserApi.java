// Stands in for the council's servers: the user/ area (sign-up, login, password reset, profile).
package council.backend;

import static council.backend.CouncilBackend.*;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

final class UserApi implements Area {
    private final CouncilBackend b;
    private final Map<String, String> signUpCodes = new HashMap<>(); // mobile -> code
    private final Map<String, String> resetCodes = new HashMap<>();  // mobile -> code

    UserApi(CouncilBackend backend) { b = backend; }

    @Override
    public Reply handle(Request r) throws Exception {
        switch (r.name()) {
            case "sendverifycodeforsignup": return plain(() -> sendSignUpCode(r));
            case "registration": return plain(() -> register(r));
            case "login": return login(r);
            case "userlogindetails": return loginDetails(r);
            case "sendverificationcode": return plain(() -> sendResetCode(r));
            case "resetpassword": return plain(() -> resetPassword(r));
            case "viewuserdetails": return viewUserDetails(r);
            case "changepassword": return plain(() -> changePassword(r));
            case "validateuser": return validateUser(r);
            default: return null;
        }
    }

    private String sendSignUpCode(Request r) {
        String mobile = r.field("Mobile");
        if (mobile.isEmpty()) throw refuse("Mobile number is required");
        String email = r.field("Email");
        if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw refuse("Invalid e-mail address: " + email);
        if (b.userByMobile(mobile) != null) throw refuse("This mobile number is already registered");
        String code = b.newCode();
        signUpCodes.put(mobile, code);
        b.sendSms(mobile, "Jaela Urban Council: your sign-up verification code is " + code);
        return "Verification code sent to " + mobile;
    }

    private String register(Request r) {
        String mobile = r.field("Mobile");
        if (mobile.isEmpty() || r.field("FullName").isEmpty() || r.text("Password").isEmpty()) {
            throw refuse("Full name, mobile number and password are required");
        }
        if (b.userByMobile(mobile) != null) throw refuse("This mobile number is already registered");
        String code = signUpCodes.get(mobile);
        if (code == null) throw refuse("No verification code was sent to " + mobile);
        if (!code.equals(r.field("VerificationCode"))) throw refuse("Invalid verification code");
        signUpCodes.remove(mobile);
        b.users.add(new User(String.valueOf(b.users.size() + 1), r.field("FullName"), r.field("Address"),
                mobile, r.field("Email"), r.text("Password")));
        return "Registration successful";
    }

    /** {ReturnValue, ReturnMessage, Token, UserID}; Token and UserID are "" on a refusal. */
    private Reply login(Request r) throws Exception {
        User u = b.userByMobile(r.field("UserName"));
        boolean ok = u != null && u.password.equals(r.text("Password"));
        JSONObject o = result(ok ? "OK" : "ERROR", ok ? "Login successful" : "Invalid user name or password");
        String token = "";
        if (ok) {
            token = b.newToken();
            b.loginTokens.put(token, u);
        }
        o.put("Token", token);
        o.put("UserID", ok ? u.id : "");
        return json(o);
    }

    /** Forgot-password look-up: issues a reset token for SendVerificationCode and resetpassword. */
    private Reply loginDetails(Request r) throws Exception {
        User u = b.userByMobile(r.field("UserName"));
        JSONObject msg = result(u != null ? "OK" : "ERROR", u != null ? "User found" : "No account for this mobile number");
        JSONObject info = new JSONObject();
        String token = "";
        if (u != null) {
            token = b.newToken();
            b.resetTokens.values().remove(u); // one live reset token per user
            b.resetTokens.put(token, u);
        }
        if (u != null) msg.put("Token", token);
        info.put("Mobile", u != null ? u.mobile : "");
        info.put("Email", u != null ? u.email : "");
        JSONObject o = new JSONObject();
        o.put("ReturnMsg", msg);
        o.put("LoginInfo", info);
        return json(o);
    }

    /** The user named in the body (or ?userId=) whose reset token is in "Authorization: Bearer <t>". */
    private User resetUser(Request r) {
        String name = r.field("UserName").isEmpty() ? r.query.getOrDefault("userId", "").trim() : r.field("UserName");
        User u = b.userByMobile(name);
        if (u == null || b.resetTokens.get(bearer(r.authorization)) != u) {
            throw refuse("Not authorised: look up the account again");
        }
        return u;
    }

    private String sendResetCode(Request r) {
        User u = resetUser(r);
        boolean sms = "1".equals(r.field("NeedToSendSms"));
        boolean email = "1".equals(r.field("NeedToSendEmail"));
        if (!sms && !email) throw refuse("Choose SMS or e-mail");
        String code = b.newCode();
        resetCodes.put(u.mobile, code);
        String text = "Jaela Urban Council: your password reset code is " + code;
        if (sms) b.sendSms(u.mobile, text);
        if (email) System.out.println("[council-backend] e-mail to " + u.email + ": " + text);
        return "Verification code sent";
    }

    private String resetPassword(Request r) {
        User u = resetUser(r);
        String code = resetCodes.get(u.mobile);
        if (code == null) throw refuse("No verification code was sent");
        if (!code.equals(r.field("VerificationCode"))) throw refuse("Invalid verification code");
        if (r.text("NewPassword").isEmpty()) throw refuse("New password is required");
        resetCodes.remove(u.mobile);
        b.resetTokens.values().remove(u);
        u.password = r.text("NewPassword");
        return "Password reset successful";
    }

    /** {ReturnMsgInfo, UserInfo:{name, address, tel, email}}; the fields are "" on a refusal. */
    private Reply viewUserDetails(Request r) throws Exception {
        JSONObject o = new JSONObject();
        JSONObject info = new JSONObject();
        try {
            User u = b.user(r);
            info.put("name", u.fullName);
            info.put("address", u.address);
            info.put("tel", u.mobile);
            info.put("email", u.email);
            o.put("ReturnMsgInfo", result("OK", "Success"));
        } catch (Refused e) {
            for (String k : new String[] {"name", "address", "tel", "email"}) info.put(k, "");
            o.put("ReturnMsgInfo", result("ERROR", e.getMessage()));
        }
        o.put("UserInfo", info);
        return json(o);
    }

    private String changePassword(Request r) {
        User u = b.user(r);
        if (!u.password.equals(r.text("CurrentPassword"))) throw refuse("Current password is incorrect");
        if (r.text("NewPassword").isEmpty()) throw refuse("New password is required");
        u.password = r.text("NewPassword");
        return "Password changed";
    }

    /** {arr:{msg, msgdesc, res}}: "exitsUser" with [{id}], "notExists" with [], or "error" (no token). */
    private Reply validateUser(Request r) throws Exception {
        JSONObject arr = new JSONObject();
        JSONArray res = new JSONArray();
        try {
            b.user(r);
            String name = r.field("userName");
            User found = null;
            for (User u : b.users) {
                String key = "email".equalsIgnoreCase(r.field("Type")) ? u.email : u.mobile;
                if (!name.isEmpty() && key.equalsIgnoreCase(name)) found = u;
            }
            if (found != null) {
                JSONObject id = new JSONObject();
                id.put("id", found.id);
                res.put(id);
                arr.put("msg", "exitsUser");
                arr.put("msgdesc", "User exists");
            } else {
                arr.put("msg", "notExists");
                arr.put("msgdesc", "No user " + name);
            }
        } catch (Refused e) {
            arr.put("msg", "error");
            arr.put("msgdesc", e.getMessage());
        }
        arr.put("res", res);
        JSONObject o = new JSONObject();
        o.put("arr", arr);
        return json(o);
    }
}
