/*
 * Declares the Retrofit contract the app uses to reach its backend for gallery files, login and
 * account management, push-device registration, per-company locations, a message inbox, dynamic
 * form download and submission, attendance records with photos and attachments, offline sync and
 * patient listing. Retrofit builds an implementation of the interface at runtime. Each method only
 * describes a request and returns a Call that does nothing until the caller executes or enqueues
 * it. Relative paths resolve against the base URL of the Retrofit instance that creates the
 * interface, except where a @Url argument gives the whole address. Nearly every call takes an
 * AppId header, and most also take Authorization plus some of AppCompanyId, AppCompanyName or
 * CompanyToken, so callers must pass those values on each call. Calls about an attendance carry
 * its id in the path, which ties photos, status and situation changes, finalization, attachments
 * and deletion to one record.
 */
package br.com.bradafen.task;

import br.com.bradafen.forms.ws.FormChangeSituationRequestDTO;
import br.com.bradafen.forms.ws.FormChangeSituationResultResponseDTO;
import br.com.bradafen.forms.ws.FormDinamicoArquivarRequestDTO;
import br.com.bradafen.forms.ws.FormDinamicoDTO;
import br.com.bradafen.forms.ws.FormDinamicoEnvioResponseDTO;
import br.com.bradafen.forms.ws.FormDinamicoNewResponseDTO;
import br.com.bradafen.forms.ws.FormDinamicoRequestDTO;
import br.com.bradafen.forms.ws.ImagemResponseDTO;
import br.com.bradafen.forms.ws.PhotoRequestDTO;
import br.com.bradafen.model.AppInfoDTO;
import br.com.bradafen.model.FormMessageReturn;
import br.com.bradafen.model.RegisterUserPushResponseDTO;
import br.com.bradafen.model.RegisterUserRequestDTO;
import br.com.bradafen.model.TermsOfUseRequestDTO;
import br.com.bradafen.model.ws.AttachmentsDTO;
import br.com.bradafen.model.ws.AutenticacaoResponseGenericDTO;
import br.com.bradafen.model.ws.CadastroConfirmRequestDTO;
import br.com.bradafen.model.ws.CadastroFinalResponseDTO;
import br.com.bradafen.model.ws.CadastroVerifyRequestDTO;
import br.com.bradafen.model.ws.EditarRequestDTO;
import br.com.bradafen.model.ws.EsqueciSenhaRequestDTO;
import br.com.bradafen.model.ws.GalleryResponseDTO;
import br.com.bradafen.model.ws.GalleryUpdateResponseDTO;
import br.com.bradafen.model.ws.ListaLocaisResponseDTO;
import br.com.bradafen.model.ws.ListaResponseDTO;
import br.com.bradafen.model.ws.ListagemLocaisUsuarioResponseDTO;
import br.com.bradafen.model.ws.ListagemResponseGenericDTO;
import br.com.bradafen.model.ws.MensagemDeleteResponseDTO;
import br.com.bradafen.model.ws.MensagemResponseDTO;
import br.com.bradafen.model.ws.MensagemUnReadResponseDTO;
import br.com.bradafen.model.ws.RegisterLocalRequestDTO;
import br.com.bradafen.model.ws.RegistrarLoginLocalResponseDTO;
import br.com.bradafen.model.ws.TrocarSenhaRequestDTO;
import br.com.bradafen.model.ws.ValidaVersaoResponseDTO;
import br.com.bradafen.model.ws.contents.ProfileUsuarioResponseDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface EndpointInterface {
    /** Endpoint Gallery*/
    @GET("gallery")
    Call<ArrayList<GalleryResponseDTO>> getGalleryUserToSelect(@Header("Authorization") String token,
                                                               @Header("AppId") String appId,
                                                               @Header("Content-Type") String type);

    /**
     * Same gallery resource as getGalleryUserToSelect, but on the formatted sub-path. It is
     * answered with the generic listing wrapper instead of a bare list of gallery items. The
     * Content-Type argument goes out on a GET with no body, so it reaches the server only as a
     * plain header.
     */
    @GET("gallery/formatted")
    Call<ListagemResponseGenericDTO> getGalleryUser(@Header("Authorization") String token,
                                                    @Header("AppId") String appId,
                                                    @Header("Content-Type") String type);


    @FormUrlEncoded
    @POST("account/auth")
    Call<AutenticacaoResponseGenericDTO> apiAuth(@Field("grant_type") String grantType,
                                                 @Field("client_secret") String clientSecret,
                                                 @Header("AppId") String appId,
                                                 @Header("Content-Type") String type);

    /**
     * Sends the code together with grant_type, client_id and the redirect URL as a form-encoded
     * body. It returns the same authentication response type as apiAuth and doLogin, so callers
     * can handle every login path with one result type. No Content-Type argument is taken here,
     * because Retrofit sets the form-encoded type itself.
     */
    @FormUrlEncoded
    @POST("govbr/auth")
    Call<AutenticacaoResponseGenericDTO> govbrAuth(@Field("code") String code,
                                                   @Field("grant_type") String grantType,
                                                   @Header("AppId") String appId,
                                                   @Field("client_id") String clientId,
                                                   @Field("govbr_redirect_url") String govbrRedirectUrl);

    //POST /gallery HTTP/1.1
    @POST("gallery")
    Call<Void> addGalleryImage(@Header("userId") String userId,
                               @Body PhotoRequestDTO foto,
                               @Header("Authorization") String header,
                               @Header("AppId") String appId,
                               @Header("CompanyToken") String token);

    /**
     * Deletes one gallery file. Retrofit URL-encodes fileId into the path, and a null fileId makes
     * it throw while building the request. The Boolean result is whatever the configured converter
     * reads from the response body.
     */
    @DELETE("gallery/{fileId}")
    Call<Boolean> deleteGallery(@Header("Authorization") String auth,
                                @Header("AppId") String appId,
                                @Header("Content-Type") String typeCont,
                                @Path("fileId")String fileId);

    /**
     * Fetches a single gallery entry by fileId. The result has the same type that
     * updateGalleryFile takes as its body, so an entry loaded here can be edited and sent back
     * through that call.
     */
    @GET("gallery/{fileId}")
    Call<GalleryResponseDTO> edtGalleryFile(@Header("Authorization") String token,
                                            @Header("AppId") String appId,
                                            @Header("Content-Type") String type,
                                            @Path("fileId") String fileId);

    /**
     * Replaces the gallery entry at fileId with the body, which the configured converter
     * serializes, and returns the server's update result. The path id and the entry in the body
     * are separate arguments, and nothing in this declaration checks that they refer to the same
     * file.
     */
    @PUT("gallery/{fileId}")
    Call<GalleryUpdateResponseDTO> updateGalleryFile(@Header("Authorization") String token,
                                                     @Header("AppId") String appId,
                                                     @Header("Content-Type") String type,
                                                     @Path("fileId") String fileId,
                                                     @Body GalleryResponseDTO request);
    /** Endpoint FormDinamico */

    @GET("forms/lastversion/{formId}")
    Call<FormDinamicoNewResponseDTO> getFormDinamico(@Path("formId") String id,
                                                     @Query("hash") String sha,
                                                     @Header("Authorization") String token,
                                                     @Header("AppCompanyId") String appCompanyId,
                                                     @Header("AppId") String appId,
                                                     @Header("AppCompanyName") String name,
                                                     @Header("CompanyToken") String token2);



    /**
     * Posts a photo to the attendance media path without any attendance id, and reads the reply
     * back as a PhotoRequestDTO, the same type it sent. registrarAmostraEnvImagem instead ties the
     * photo to an attendance id in the path and discards the reply.
     */
    @POST("attendance/file/media/photo")
    Call<PhotoRequestDTO> enviarImagemForm(@Body PhotoRequestDTO photoRequestDTO,
                                          @Header("Authorization") String token,
                                          @Header("AppId") String appId,
                                          @Header("CompanyToken") String appToken);

    /** METODO PARA ARQUIVAR DE ACORDO COM O FORMS */
    @PUT("attendance/{attendanceId}/status")
    Call<String> arquivarFormDinamico(@Body FormDinamicoArquivarRequestDTO body,
                                      @Path("attendanceId") String path,
                                      @Header("Authorization") String token,
                                      @Header("AppCompanyId") String appCompanyId,
                                      @Header("AppCompanyName") String appCompanyName,
                                      @Header("AppId") String appId,
                                      @Header("CompanyToken") String token2);


    /** Endpoint Conta */
    /**
     * METODO PARA TERMO DE ACEITAR O TERMO
     */
    @POST("account/terms")
    Call<String> acceptTermsOfUse(@Header("Authorization") String auth,
                                  @Body TermsOfUseRequestDTO body,
                                  @Header("AppId") String appId,
                                  @Header("AppCompanyId") String appCompanyId);
    /**METODO PARA CADASTRAR LOGIN */

   /** Metodo continuação */
    @POST("account/confirm")
    Call<Void> confirmAccount(@Body CadastroConfirmRequestDTO bodyCadastroConfirm,
                              @Header("AppId") String appId);

    @FormUrlEncoded
    @POST("account/auth")
    Call<AutenticacaoResponseGenericDTO> doLogin(@Field("username") String username,
                                                 @Field("password")String pass,
                                                 @Field("appCompanyAlias") String appCompanyAlias,
                                                 @Field("grant_type") String grantType,
                                                 @Field("refresh_token") String refreshToken,
                                                 @Header("AppId") String appId,
                                                 @Header("Content-Type") String contentType);

    /**
     * METODO PARA ESQUECI A SENHA
     */
    @POST("account/recoverPassword")
    Call<Void> esqueciSenha(@Header("AppId") String appId,
                            @Body EsqueciSenhaRequestDTO b2,
                            @Header("CompanyToken") String token);


    /**METODO PARA REGISTRAR ID FIREBASE PARA QUE SEJA ENVIADA PUSH */
    @POST("device")
    Call<RegisterUserPushResponseDTO> registerUserForPushNotification(@Header("Content-Type") String contentType,
                                                      @Header("Authorization") String authorization,
                                                      @Body RegisterUserRequestDTO registerUserRequestDTO,
                                                      @Header("AppId") String appId,
                                                      @Header("AppCompanyName") String name);


    /**
     * Removes a push registration by the id in the path. It pairs with
     * registerUserForPushNotification, which POSTs to device. The reply body is Void, so only the
     * HTTP status tells whether the removal succeeded.
     */
    @DELETE("device/{registrationID}")
    Call<Void> unRegisterUserForPushNotification(@Path("registrationID") String registrationID,
                                                 @Header("Authorization") String authorization,
                                                 @Header("Content-Type") String contentType,
                                                 @Header("AppId") String appId,
                                                 @Header("AppCompanyName") String name,
                                                 @Header("CompanyToken") String token);

    /**METODO PARA REGISTRAR ID FIREBASE PARA QUE SEJA ENVIADA PUSH */
    @PUT("account/appcompany/push/enable")
    Call<Boolean> updateRegisterUserForPushNotification(@Header("Authorization") String authorization,
                                                        @Header("Content-Type") String contentType,
                                                        @Body RegisterUserRequestDTO b2,
                                                        @Header("AppId") String appId);

    /**
     * Same PUT to account/appcompany/push/enable as updateRegisterUserForPushNotification just
     * above, with an added CompanyToken header. If the token is null, Retrofit drops that header
     * and the two requests become identical.
     */
    @PUT("account/appcompany/push/enable")
    Call<Boolean> updateRegisterUserForLocalPushNotification(@Header("Authorization") String authorization,
                                                        @Header("Content-Type") String contentType,
                                                        @Body RegisterUserRequestDTO b2,
                                                        @Header("AppId") String appId,
                                                        @Header("CompanyToken") String token);

    /** Metodo continuação, continuação */
    @POST("account")
    Call<CadastroFinalResponseDTO> cadastrarUsuario(@Header("AppId") String appId,
                                                    @Body CadastroFinalResponseDTO cadastroFinalResponseDTO);
    /** Metodo continuação, continuação */
    @POST("account/verify")
    Call<Void> verifyAccount(@Body CadastroVerifyRequestDTO body,
                                                  @Header("AppId") String appId);
    /**QUALQUER SOLCITAÇÃO A USUARIO */
    @GET
    Call<ListagemResponseGenericDTO> getList(@Url String url,
                                             @Header("Authorization") String token,
                                             @Header("AppId") String appId,
                                             @Header("AppCompanyId") String apCompanyId,
                                             @Header("AppCompanyName") String name,
                                             @Header("CompanyToken") String token2);
    /**QUALQUER SOLCITAÇÃO A USUARIO */
    @GET
    Call<ListagemResponseGenericDTO> getExternalConnection(@Url String url,
                                                           @Header("Authorization") String token,
                                                           @Header("AppId") String appId,
                                                           @Header("AppCompanyId") String apCompanyId,
                                                           @Header("CompanyToken") String token2);

    /**QUALQUER SOLCITAÇÃO A USUARIO COM DATA */
    @GET
    Call<ListagemResponseGenericDTO> getExternalConnection(@Url String url,
                                                           @Header("Authorization") String token,
                                                           @Header("AppId") String appId,
                                                           @Header("AppCompanyId") String apCompanyId,
                                                           @QueryMap Map<String, String> date,
                                                           @Header("CompanyToken") String token2);
    /**OFFLINE */
    @GET("sync/forms")
    Call<ArrayList<ListaResponseDTO>> syncOfflineCombo(@Header("Authorization") String auth,
                                                       @Header("AppCompanyId") String appCompanyId,
                                                       @Header("AppId") String appId, @Header("AppCompanyName") String appCompany, @QueryMap Map<String, String> date );

    /**OFFLINE */
    @GET("sync")
    Call<ArrayList<ListaResponseDTO>> syncOfflineScreen(@Header("Authorization") String auth,
                                                        @Header("AppCompanyId") String appCompanyId,
                                                        @Header("AppId") String appId,
                                                        @Header("CompanyToken") String token2);

    /**
     * Fetches forms/lastversion with no form id and returns a list, where getFormDinamico fetches
     * one form by id. The entries of the map named date become query parameters, each key and
     * value encoded by Retrofit. For example, a map with the single entry k=v adds ?k=v to the
     * URL.
     */
    @GET("forms/lastversion")
    Call<ArrayList<FormDinamicoNewResponseDTO>> syncOfflineForms(@Header("Authorization") String auth,
                                                        @Header("AppCompanyId") String appCompanyId,
                                                        @Header("AppId") String appId,
                                                        @Header("AppCompanyName") String name, @QueryMap Map<String, String> date );

    /**METODO EXTERNO */
    @GET
    Call<ListagemResponseGenericDTO> getLaudoHistorico(@Header("Authorization") String token,
                                                       @Url String url,
                                                       @Header("AppId") String appId,
                                                       @Header("CompanyToken") String token2);
    /**
     * Loads the profile for userId. hash is an ordinary query parameter that Retrofit leaves out
     * when null. editarUsuario writes to this same path with a different type, EditarRequestDTO.
     */
    @GET("account/{userId}")
    Call<ProfileUsuarioResponseDTO> getDadosUsuario(@Path("userId") String id,
                                                    @Header("Authorization") String token,
                                                    @Header("AppId") String appId,
                                                    @Query("hash") String hash);
    /**MENU REFERENTE A BARRA */
    @GET("Menu")
    Call<ListagemResponseGenericDTO> getMenu(@Header("Authorization") String token,
                                              @Header("AppId") String appId);


    /**
     * PUT to the same account/{userId} path that getDadosUsuario reads, with the edits in the
     * body. Void means any reply body is discarded, so success has to be judged from the response
     * status.
     */
    @PUT("account/{userId}")
    Call<Void> editarUsuario(@Path("userId") String userId,
                             @Body EditarRequestDTO editarRequestDTO,
                             @Header("Authorization") String token,
                             @Header("AppId") String appId);

    /**
     * Deletes the user through account/userMobile/{userId} rather than account/{userId}. The reply
     * is converted into a HashMap of String to Object, so callers read fields by key and must cast
     * each value themselves.
     */
    @DELETE("account/userMobile/{userId}")
    Call<HashMap<String, Object>> deleteAccount(@Header("Authorization") String token,
                                                @Header("AppId") String appId,
                                                @Path("userId") String userId);

    /**
     * Changes the password with the user id sent as a userId header rather than as a path segment,
     * unlike the other account calls. The password data travels in the TrocarSenhaRequestDTO body,
     * and the Void reply leaves only the status to check.
     */
    @POST("account/changePassword")
    Call<Void> trocarSenha(@Header("userId") String userId,
                           @Body TrocarSenhaRequestDTO trocarSenhaRequestDTO,
                           @Header("Authorization") String token,
                           @Header("AppId") String appId,
                           @Header("CompanyToken") String token2);

    /**
     * Lists the user's locations from the v2 appcompany path. The map argument named date becomes
     * query parameters, and Retrofit throws if the map is null, so a caller with no filters must
     * pass an empty map.
     */
    @GET("account/v2/appcompany")
    Call<ArrayList<ListaLocaisResponseDTO>> getUserLocales(@Header("Authorization") String token,
                                                            @Header("AppId") String appId,
                                                            @QueryMap Map<String, String> date,
                                                            @Header("CompanyToken") String token2);

    /**
     * GET that logs the user into a location's integration. The company user, password, handle and
     * refresh token all travel as headers, because this request carries no body. background is a
     * primitive boolean, so every request includes either background=true or background=false. Any
     * String header given as null is left out.
     */
    @GET("integration/auth/LOGIN")
    Call<RegistrarLoginLocalResponseDTO> registrarLoginLocal(@Header("Authorization") String token,
                                                             @Header("AppId") String appId,
                                                             @Header("Content-Type") String contentType,
                                                             @Header("CompanyUser") String companyUser,
                                                             @Header("CompanyPwd") String companyPwd,
                                                             @Header("AppCompanyId") String appCompanyId,
                                                             @Query("background") boolean background,
                                                             @Header("Handle") String handle,
                                                             @Header("AppCompanyName") String appCompanyName,
                                                             @Header("CompanyToken") String token2,
                                                             @Header("refresh-token") String refreshToken);

    /**
     * Info counterpart of registrarLoginLocal on integration/info/auth/LOGIN. It sends the same
     * credential headers but has no background flag, Handle, AppCompanyName or refresh-token
     * header. It answers with the generic listing wrapper rather than a login result.
     */
    @GET("integration/info/auth/LOGIN")
    Call<ListagemResponseGenericDTO> registrarLoginLocalInfo(@Header("Authorization") String token,
                                                             @Header("AppId") String appId,
                                                             @Header("Content-Type") String contentType,
                                                             @Header("CompanyUser") String companyUser,
                                                             @Header("CompanyPwd") String companyPwd,
                                                             @Header("AppCompanyId") String appCompanyId,
                                                             @Header("CompanyToken") String token2);

    /**
     * Searches for locations to add. Name, City, State and Country are dropped from the URL when
     * null, while CompanyOwner and enable are primitives and always appear. For example, passing
     * only a city with both flags false gives ?City=...&CompanyOwner=false&enable=false, in
     * parameter order.
     */
    @GET("appcompany/simple")
    Call<ArrayList<ListagemLocaisUsuarioResponseDTO>> getListaLocalToAdd(@Header("Authorization") String token,
                                                                         @Header("AppId") String appId,
                                                                         @Query("Name") String name,
                                                                         @Query("City") String city,
                                                                         @Query("State") String state,
                                                                         @Query("Country") String country,
                                                                         @Query("CompanyOwner") boolean companyOwner,
                                                                         @Query("enable") boolean enable,
                                                                         @Header("CompanyToken") String token2);

    /**
     * Adds a location to the user with RegisterLocalRequestDTO as the body. It returns a single
     * ListagemLocaisUsuarioResponseDTO, the same element type that getListaLocalToAdd returns in
     * its list.
     */
    @POST("account/appcompany")
    Call<ListagemLocaisUsuarioResponseDTO> registrarLocalToUser(@Header("Authorization") String token,
                                                                @Header("Content-Type") String contentType,
                                                                @Body RegisterLocalRequestDTO registerLocalRequestDTO,
                                                                @Header("AppId") String appId,
                                                                @Header("CompanyToken") String token2);

    /**
     * Removes a location from the user. The id goes in the Id query parameter rather than in the
     * path, so a null id sends the DELETE with no Id at all instead of failing while the request
     * is built.
     */
    @DELETE("account/appcompany")
    Call<String> removeLocalToUser(@Header("Authorization") String token,
                                   @Header("Content-Type") String contentType,
                                   @Query("Id") String id,
                                   @Header("AppId") String appId,
                                   @Header("CompanyToken") String token2);

    /**
     * Pages through a user's inbox, with offset and limit passed as strings. content and
     * messageStatusIds narrow the result and are omitted when null. The Content-Type value arrives
     * through the parameter named id, and AppCompanyId is sent here as a query parameter rather
     * than as the header used elsewhere.
     */
    @GET("messenger/inbox/user/{userId}")
    Call<MensagemResponseDTO> getListaMensagens(@Header("Authorization") String token,
                                                @Header("Content-Type") String id,
                                                @Path("userId") String userId,
                                                @Query("offset") String offset,
                                                @Query("limit") String limit,
                                                @Query("AppCompanyId") String appCompanyId,
                                                @Query("content") String content,
                                                @Query("messageStatusIds") String messageStatusIds,
                                                @Header("AppId") String appId,
                                                @Header("CompanyToken") String token2);

    /**
     * Same request as getListaMensagens, with every parameter the same, but the reply is read as
     * MensagemUnReadResponseDTO. Which messages come back depends only on the filters the caller
     * passes, such as messageStatusIds.
     */
    @GET("messenger/inbox/user/{userId}")
    Call<MensagemUnReadResponseDTO> getListaMensagensUnRead(@Header("Authorization") String token,
                                                            @Header("Content-Type") String id,
                                                            @Path("userId") String userId,
                                                            @Query("offset") String offset,
                                                            @Query("limit") String limit,
                                                            @Query("AppCompanyId") String appCompanyId,
                                                            @Query("content") String content,
                                                            @Query("messageStatusIds") String messageStatusIds,
                                                            @Header("AppId") String appId,
                                                            @Header("CompanyToken") String token2);

    /**
     * Marks one message as read using the id in the path. confirmarRecebimento and deleteMemsagem
     * differ: each takes a list of ids in the body, so many messages are handled in one request.
     */
    @PUT("messenger/inbox/markread/{id}")
    Call<String> confirmarLeitura(@Header("Authorization") String token,
                                  @Header("Content-Type") String contentType,
                                  @Path("id") String id,
                                  @Header("AppId") String appId,
                                  @Header("CompanyToken") String token2);

    /**
     * Marks a batch of messages as received, with the id list serialized as the body. The reply
     * type is a raw ArrayList, so its elements are whatever the converter produces and callers
     * must cast them.
     */
    @PUT("messenger/inbox/markreceived")
    Call<ArrayList> confirmarRecebimento(@Header("Authorization") String token,
                                         @Header("Content-Type") String contentType,
                                         @Body ArrayList<String> messagesId,
                                         @Header("AppId") String appId,
                                         @Header("CompanyToken") String token2);

    /**
     * Deletes messages with a PUT to messenger/inbox/delete instead of a DELETE, since the ids
     * ride in the request body. Each string in the list is one message id.
     */
    @PUT("messenger/inbox/delete")
    Call<MensagemDeleteResponseDTO> deleteMemsagem(@Header("Authorization") String token,
                                                   @Header("Content-Type") String contentType,
                                                   @Body ArrayList<String> messagesId,
                                                   @Header("AppId") String appId,
                                                   @Header("CompanyToken") String token2);

    /**
     * Reads app information with the app id used twice, once as the path segment and once as the
     * AppId header. These are two separate arguments, and nothing here ties them to the same
     * value. The call sends no Authorization header.
     */
    @GET("app/{AppId}")
    Call<AppInfoDTO> getAppInfo(@Path("AppId") String appId,
                                @Header("AppId") String headerAppId);
    /** endPoint Forms */
    @POST("forms")
    Call<Void> enviarForm(@Header("Authorization") String header,
                          @Header("Content-Type") String contentType,
                          @Body FormDinamicoDTO formDinamicoDTO,
                          @Header("AppId") String appId,
                          @Header("CompanyToken") String token);

    /**
     * Multipart POST of a single part to attendance/unified, answered with a FormMessageReturn.
     * The caller builds the MultipartBody.Part, including its form name and content, and Retrofit
     * adds it to the multipart body it assembles.
     */
    @Multipart
    @POST("attendance/unified")
    Call<FormMessageReturn> enviarFormMultPart(@Part MultipartBody.Part part,
                                         @Header("Authorization") String header,
                                         @Header("AppId") String appId,
                                         @Header("AppCompanyId") String appCompanyId,
                                         @Header("Content-Type") String contentType,
                                         @Header("AppCompanyName") String appCompanyName,
                                         @Header("CompanyToken") String token);

    /**
     * Same multipart upload as enviarFormMultPart, but sent to forms/submissions/unified. The two
     * differ only in path, and the update methods further down keep the same split between
     * attendance and forms/submissions paths.
     */
    @Multipart
    @POST("forms/submissions/unified")
    Call<FormMessageReturn> enviarFormMultRotaDoisPart(@Part MultipartBody.Part part,
                                         @Header("Authorization") String header,
                                         @Header("AppId") String appId,
                                         @Header("AppCompanyId") String appCompanyId,
                                         @Header("Content-Type") String contentType,
                                         @Header("AppCompanyName") String appCompanyName,
                                         @Header("CompanyToken") String token);

    /** endPoint Forms */
    @POST("attendance")
    Call<FormDinamicoEnvioResponseDTO> enviarFormPrimeiroPasso(@Body FormDinamicoRequestDTO formDinamicoDTO,
                                                               @Header("Authorization") String header,
                                                               @Header("AppId") String appId,
                                                               @Header("Content-Type") String header2,
                                                               @Header("AppCompanyId") String appCompanyId,
                                                               @Header("AppCompanyName") String appCompanyName,
                                                               @Header("CompanyToken") String token);

    /**
     * Finalizes the attendance named by attendance_id. The request has no body and the reply is
     * discarded, so the caller learns the result only from the HTTP status.
     */
    @PUT("attendance/{attendance_id}/finalize")
    Call<Void> enviarFormFinalize(@Path("attendance_id") String attendanceId,
                                  @Header("Authorization") String header,
                                  @Header("AppId") String appId,
                                  @Header("AppCompanyId") String appCompanyId,
                                  @Header("AppCompanyName") String appCompanyName,
                                  @Header("CompanyToken") String token);


    /* Enviar imagem */
    @POST("attendance/{attendanceId}/file/photo")
    Call<Void> registrarAmostraEnvImagem(@Body PhotoRequestDTO photoRequestDTO,
                                                @Path("attendanceId") String attendanceId,
                                                @Header("Authorization") String header,
                                                @Header("AppId") String appId,
                                                @Header("Content-Type") String header2,
                                                @Header("AppCompanyId") String appCompanyId,
                                                @Header("AppCompanyName") String appCompanyName,
                                                @Header("CompanyToken") String token);

    /**
     * Reads back, as an array of ImagemResponseDTO, the photos stored under the same attendance
     * photo path that registrarAmostraEnvImagem posts to. The id is URL-encoded into the path.
     */
    @GET("attendance/{id}/file/photo")
    Call<ImagemResponseDTO[]> getListaImagensForm(@Path("id") String id,
                                                  @Header("AppId") String appId,
                                                  @Header("Content-Type") String header2,
                                                  @Header("AppCompanyId") String appCompanyId,
                                                  @Header("AppCompanyName") String appCompanyName,
                                                  @Header("CompanyToken") String token);
    /**
     * METODO PARA TROCA DE SITUAÇÃO NA LISTA DE EXAMES   }
     */
    @PUT("attendance/{attendanceId}/situation")
    Call<String> changeSituationAttendance(@Body FormChangeSituationRequestDTO formDinamicoArquivarRequestDTO,
                                           @Path("attendanceId") String id,
                                           @Header("Authorization") String header,
                                           @Header("AppCompanyId") String appCompanyId,
                                           @Header("AppCompanyName") String appCompanyName,
                                           @Header("AppId") String appId,
                                           @Header("CompanyToken") String token);
    /**
     * METODO PARA TROCA DE SITUAÇÃO NA LISTA DE EXAMES   }
     */
    @GET("attendance/{attendanceId}/availableServiceSituationsobj")
    Call<FormChangeSituationResultResponseDTO> getChangeSituation(@Path("attendanceId") String idAttendance,
                                                                  @Header("Authorization") String header,
                                                                  @Header("AppCompanyId") String appCompanyId,
                                                                  @Header("AppCompanyName") String appCompanyName,
                                                                  @Header("AppId") String appId,
                                                                  @Header("CompanyToken") String token);
    /**
     * METODO PARAEXCLUIR O FORMS COM TURNO   }
     */
    @DELETE("forms/submissions/{idAttendance}")
    Call<String> deletarForms(@Header("Authorization") String header,
                              @Header("AppId") String appId,
                              @Header("Content-Type") String header2,
                              @Header("AppCompanyId") String appCompanyId,
                              @Path("idAttendance") String idAttendance,
                              @Header("AppCompanyName") String appCompanyName,
                              @Header("CompanyToken") String token);
    /**
     * ARQUIVAR PODE SER UTILIZADO EM QUALQUER TIPO DE FORMS AGORA
     */
    @PUT("forms/submissions/{attendanceId}/status")
    Call<String> arquivarForms(@Body FormDinamicoArquivarRequestDTO formDinamicoArquivarRequestDTO,
                                  @Path("attendanceId") String path,
                               @Header("Authorization") String token,
                               @Header("AppCompanyId") String appCompanyId,
                               @Header("AppCompanyName") String appCompanyName,
                               @Header("AppId") String appId,
                               @Header("CompanyToken") String token2);
    /**
     * EXCLUIR A ENTIDADE ATENDIMETO SEPTODER FORMS
     */
    @DELETE("attendance/{idAttendance}")
    Call<String> deletarFormulario(@Header("Authorization") String header,
                              @Header("AppId") String appId,
                              @Header("Content-Type") String header2,
                              @Header("AppCompanyId") String appCompanyId,
                              @Path("idAttendance") String idAttendance,
                              @Header("AppCompanyName") String appCompanyName,
                              @Header("CompanyToken") String token);
    /**
     * ANEXOS DO FORMS PARA SALVAR O FILTRO DE ANEXOS E NÃO AFETAR A PERFORMANCE
     */

    @GET("attendance/{attId}/attachments")
    Call<AttachmentsDTO> getAttachments(@Path("attId") String attId,
                                        @Header("Authorization") String header,
                                        @Header("AppCompanyId") String appCompanyId,
                                                    @Header("AppId") String appId,
                                        @Header("AppCompanyName") String appCompanyName);

    /**
     * Update counterpart of enviarFormMultPart. It PUTs one multipart part to
     * attendance/unified/{idAttendance} and returns the reply as a String instead of a
     * FormMessageReturn. The CompanyToken value is carried by the parameter named header2.
     */
    @Multipart
    @PUT("attendance/unified/{idAttendance}")
    Call<String> enviarFormMultPartUpdate(@Part MultipartBody.Part part,
                                    @Header("Authorization") String header,
                                    @Header("AppId") String appId,
                                    @Header("AppCompanyId") String appCompanyId,
                                    @Header("Content-Type") String contentType,
                                    @Header("AppCompanyName") String appCompanyName,
                                    @Path("idAttendance") String idAttendaence, @Header("CompanyToken") String header2);

        /**
         * Update counterpart of enviarFormPrimeiroPasso. It sends the same FormDinamicoRequestDTO
         * body with PUT to attendance/{idAttendance} instead of POST to attendance, and it reads
         * back the same FormDinamicoEnvioResponseDTO type.
         */
        @PUT("attendance/{idAttendance}")
        Call<FormDinamicoEnvioResponseDTO> enviarFormPrimeiroPassoUpdate(@Body FormDinamicoRequestDTO formDinamicoDTO,
                                                                 @Header("Authorization") String header,
                                                                 @Header("AppId") String appId,
                                                                 @Header("Content-Type") String header2,
                                                                 @Header("AppCompanyId") String appCompanyId,
                                                                 @Header("AppCompanyName") String appCompanyName,
                                                                 @Path("idAttendance") String idAttendaence,
                                                                         @Header("CompanyToken") String header3);

    /**
     * Update counterpart of enviarFormMultRotaDoisPart on
     * forms/submissions/unified/{idAttendance}. Like enviarFormMultPartUpdate, it returns a String
     * and takes CompanyToken through the parameter named header2.
     */
    @Multipart
    @PUT("forms/submissions/unified/{idAttendance}")
    Call<String> enviarFormMultPartRotaDoisUpdate(@Part MultipartBody.Part part,
                                         @Header("Authorization") String header,
                                         @Header("AppId") String appId,
                                         @Header("AppCompanyId") String appCompanyId,
                                         @Header("Content-Type") String contentType,
                                         @Header("AppCompanyName") String appCompanyName,
                                         @Path("idAttendance") String idAttendaence, @Header("CompanyToken") String header2);

    /**
     * Pages through patients. pageNumber and filterID are primitive ints, so they are always sent,
     * while cardID, name, idMarca and the date.start and date.end range are dropped when null. For
     * example, page 2 with filter 0 and only a name gives pageNumber=2&filterID=0&name=... in
     * parameter order.
     */
    @GET("PacientePS")
    Call<ListagemResponseGenericDTO> getListaPacientes(@Header("Authorization") String token,
                                       @Query("pageNumber") int number,
                                       @Query("filterID") int filter,
                                       @Query("cardID") String card,
                                       @Query("name") String name,
                                       @Query("date.start") String start,
                                       @Query("date.end") String end,
                                       @Query("idMarca") String marca,
                                                       @Header("AppId") String appId,
                                                       @Header("CompanyToken") String token2);

    //Validar VERSAO
    @GET("mobileversion")
    Call<ValidaVersaoResponseDTO> validarVersao(@Header("appId") String appId,
                                                @Query("version") String version,
                                                @Query("plataform") String platform);

    /**
     * Ends a video-chat session by deleting it by session id. refused is a primitive boolean, so
     * the query always states refused=true or refused=false. The reply is converted as a plain
     * Object.
     */
    @DELETE("attendance/videochat/session/{sessionid}")
    Call<Object> callEnded(@Header("Authorization") String authorization,
                           @Header("AppId") String appId,
                           @Path("sessionid")String id,
                           @Query("refused") boolean refused);

}
