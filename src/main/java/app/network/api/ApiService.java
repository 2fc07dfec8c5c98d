package app.network.api;

import com.zalnodex.obdavex.data.model.BillResponse;
import com.zalnodex.obdavex.data.model.InviteResponse;
import com.zalnodex.obdavex.data.model.OptionItemResponse;
import com.zalnodex.obdavex.data.model.SuggestionResponse;
import com.zalnodex.obdavex.data.model.VersionInfo;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ApiService {
    /**
     * 1.获取地区
     */
    @GET("GetAreaStr")
    Observable<String> getArea();

    /**
     * 2.获取地区下的运营商
     */
    @FormUrlEncoded
    @POST("GetAreaSubStr")
    Observable<String> getAreaSub(
            @Field("area") String area
    );

    /**
     * 3.用户注册
     */
    @FormUrlEncoded
    @POST("YhZc")
    Observable<String> register(
            @FieldMap Map<String, Object> params
    );

    /**
     * 4.用户登录
     */
    @FormUrlEncoded
    @POST("UserLoginStr")
    Observable<String> login(
            @Field("name") String name,
            @Field("psw") String password
    );

    /**
     * 5.获取用户账户余额
     */
    @FormUrlEncoded
    @POST("GetBalanceStr")
    Observable<String> getBalance(
            @Field("name") String name,
            @Field("psw") String password
    );

    /**
     * 6.修改用户登录密码
     */
    @FormUrlEncoded
    @POST("UpdatePswStr")
    Observable<String> updatePassword(
            @Field("name") String name,
            @Field("oldpsw") String oldPassword,
            @Field("newpsw") String newPassword
    );

    /**
     * 7.获取用户定制功能
     */
    @GET("GetXMStr")
    Observable<String> getXm(
            @Query("token") String token
    );

    /**
     * 8.设置用户定制功能
     */
    @GET("SetXMscStr")
    Observable<String> setXmsc(
            @Query("xmid") int xmid,
            @Query("token") String token
    );

    /**
     * 9.获取一个可用的手机号码
     */
    @GET("GetHM2Str")
    @Headers({
            "CONNECT_TIMEOUT: 30000",
            "READ_TIMEOUT: 30000",
            "WRITE_TIMEOUT: 30000"
    })
    Observable<String> getHm2(
            @QueryMap Map<String, Object> params
    );


    /**
     * 10.发送短信请求验证码
     */
    @GET("SendSms3Str")
    Observable<String> sendSms(
            @QueryMap Map<String, Object> params
    );

    /**
     * 11.提交短信
     */
    @GET("GetYzm2Str")
    Observable<String> getVerifyCode(
            @Query("hm") String hm,
            @Query("xmid") int xmid,
            @Query("token") String token,
            @Query("sf") int sf
    );

    /**
     * 12.获取一个租的手机号码
     */
    @GET("mkHM2Str")
    Observable<String> makeHm2(
            @QueryMap Map<String, Object> params
    );

    /**
     * 13.取消释放手机号码使用
     */
    @GET("sfHmStr")
    Observable<String> getSfHm(
            @QueryMap Map<String, Object> params
    );

    /**
     * 14.添加项目
     */
    @GET("AddXm")
    Observable<String> addXm(
            @QueryMap Map<String, Object> params
    );

    /**
     * 15.激活
     */
    @GET("ActStr")
    Observable<String> activate(
            @Query("token") String token
    );

    /**
     * 16.获取接码记录
     */
    @GET("GetWsStr")
    Observable<BillResponse> getBills(
            @QueryMap Map<String, Object> params
    );

    /**
     * 17.版本更新
     */
    @GET("GetVersion3Str")
    Observable<VersionInfo> getVersion();

    /**
     * 18.获取意见反馈列表
     */
    @GET("TsjyList")
    Observable<SuggestionResponse> getSuggestions(
            @Query("pg") int pageNumber,
            @Query("token") String token
    );

    /**
     * 19.加入黑名单
     */
    @GET("Hmd2Str")
    Observable<String> getBlacklist(
            @QueryMap Map<String, Object> params
    );

    /**
     * 21.添加意见反馈
     */
    @GET("TsjyAdd")
    Observable<String> addSuggestion(
            @QueryMap Map<String, Object> params
    );

    /**
     * 22.获取我已邀请的人数
     */
    @GET("YqList")
    Observable<InviteResponse> getInviteList(
            @Query("token") String token
    );

    /**
     * 23.获取选项列表
     */
    @GET("KsList")
    Observable<OptionItemResponse> getOptionList(
            @Query("token") String token
    );

    /**
     * 24.根据项目获取可用物理号码
     */
    @GET("GetXMrhmStr")
    Observable<String> getXmRhm(
            @Query("xmid") int xmid,
            @Query("token") String token
    );

    /**
     * 25.根据项目名称获取接码
     */
    @GET("GetXMmcStr")
    Observable<String> getXmMc(
            @Query("mc") String projectName,
            @Query("token") String token
    );

}
