package stubserver;

/** A registered user of the stand-in server: what the accounts part and the trading part share. */
public class Account {
    public String id;
    public String phone;
    public String password;
    public String nickname;
    public String sex;
    public String userPhoto = "";
    public double totalMoney;
    public double frozenMoney;
}
