/*
 * Declares the Retrofit 1 contract for the app's HTTP back end. Each method maps one call to a
 * relative path, puts its @Query arguments into the URL, converts its @Body object into the
 * request body, and passes the converted reply to the Callback given last. Every method returns
 * void and takes a Callback, so calls are asynchronous and results arrive only through the
 * callback's success or failure. Many paths are shared by several methods that differ only in
 * request or reply classes, so one server script is read through different models. Most calls send
 * a session id; a few, such as createSession, getAppMode and the crash log upload, send none.
 */
package com.garrania;

import com.log.BaseResponse;
import com.log.InsertCrashLogRequest;
import com.garrania.base.bean.CarouselRequest;
import com.garrania.base.bean.CarouselResult;
import com.garrania.boardfragment.bean.AddNoteTag;
import com.garrania.boardfragment.bean.AddPlayListRequest;
import com.garrania.boardfragment.bean.AddPlayListResponse;
import com.garrania.boardfragment.bean.BoardClassify;
import com.garrania.boardfragment.bean.CopyDformPageRequest;
import com.garrania.boardfragment.bean.CopyDformRequest;
import com.garrania.boardfragment.bean.DeleteDformRequest;
import com.garrania.boardfragment.bean.DformBlockTypeGetRequest;
import com.garrania.boardfragment.bean.DformBlockTypeGetResponse;
import com.garrania.boardfragment.bean.DformDeviceGetRequest;
import com.garrania.boardfragment.bean.DformDeviceGetResponse;
import com.garrania.boardfragment.bean.DformDiscussion;
import com.garrania.boardfragment.bean.DformFav;
import com.garrania.boardfragment.bean.DformFavourite;
import com.garrania.boardfragment.bean.DformGetDiscordResponse;
import com.garrania.boardfragment.bean.DformGetRequest;
import com.garrania.boardfragment.bean.DformGetRequest2;
import com.garrania.boardfragment.bean.DformGetResponse;
import com.garrania.boardfragment.bean.DformPageGetRequest;
import com.garrania.boardfragment.bean.DformPageGetResponse;
import com.garrania.boardfragment.bean.DformPageSetRequest;
import com.garrania.boardfragment.bean.DformPageSetResponse;
import com.garrania.boardfragment.bean.DformPageSetUpOrDownRequest;
import com.garrania.boardfragment.bean.DformPageSetUpOrDownResponse;
import com.garrania.boardfragment.bean.DformPlayListGetRequest;
import com.garrania.boardfragment.bean.DformPlayListSetRequest;
import com.garrania.boardfragment.bean.DformPlayListSetResponse;
import com.garrania.boardfragment.bean.DformSetResponse;
import com.garrania.boardfragment.bean.DformUserLog;
import com.garrania.boardfragment.bean.DfromSetRequest;
import com.garrania.boardfragment.bean.GetNoteTag;
import com.garrania.boardfragment.bean.GetOnlineDevicesRequest;
import com.garrania.boardfragment.bean.GetOnlineDevicesResponse;
import com.garrania.boardfragment.bean.PlaylistSetRequest;
import com.garrania.boardfragment.bean.SetNoteTag;
import com.garrania.boardfragment.bean.TagEditRequest;
import com.garrania.boardfragment.bean.TagEditResponse;
import com.garrania.boardfragment.bean.TodoTagSetBoardRequest;
import com.garrania.boardfragment.bean.UserCorpRequest;
import com.garrania.braintree.BarInRequest;
import com.garrania.braintree.BarInResponse;
import com.garrania.calendar.calendarbean.ListRequest;
import com.garrania.calendar.calendarbean.ListResult;
import com.garrania.collect.bean.ChatCollectRequest;
import com.garrania.collect.bean.CollectDeleteByIdsRequest;
import com.garrania.collect.bean.CollectDeleteRequest;
import com.garrania.collect.bean.CollectDeleteResult;
import com.garrania.collect.bean.CollectElemsRequest;
import com.garrania.collect.bean.CollectElemsResult;
import com.garrania.collect.bean.CollectRequest;
import com.garrania.collect.bean.CollectResult;
import com.garrania.collect.bean.CollectSortRequest;
import com.garrania.collect.bean.CollectSortResponse;
import com.garrania.collect.bean.CommentResponse2;
import com.garrania.collect.bean.MoveOrCopyCollectElemsRequest;
import com.garrania.collect.bean.SetCollectElemRequest;
import com.garrania.collect.bean.SetCollectElemResult;
import com.garrania.collect.bean.SetCollectionRequest;
import com.garrania.collect.bean.SetCollectionResult;
import com.garrania.collect.upload.UploadFileBlock;
import com.garrania.contact.bean.AddPrivateChatRequest;
import com.garrania.contact.bean.AddPrivateChatResponse;
import com.garrania.contact.bean.ContactsFromChatGroupResponse;
import com.garrania.contact.bean.ContactsFromChatGroupResponse1;
import com.garrania.contact.bean.UserCorpResponse;
import com.garrania.contact.bean.UserCorpResponse1;
import com.garrania.contact.bean.UserCorpStaffRequest;
import com.garrania.contact.bean.UserCorpStaffResponse;
import com.garrania.contact.bean.UserCorpStaffResponse1;
import com.garrania.contact.bean.UserPostRequest;
import com.garrania.contact.bean.UserPostResponse;
import com.garrania.contactgroup.TaskUserGroupRequest;
import com.garrania.contactgroup.TaskUserGroupResponse;
import com.garrania.discussion.group.NoticeRequest;
import com.garrania.discussion.group.NoticeResult;
import com.garrania.entity.AddCommentOneBase64Request;
import com.garrania.entity.AddCommentOneRequest;
import com.garrania.entity.AddCommentRepostRequest;
import com.garrania.model.AddDocRequest;
import com.garrania.entity.AddDocResponse;
import com.garrania.entity.AddGroupRequest;
import com.garrania.entity.AddGroupResponse;
import com.garrania.entity.AddGroupV2NewResponse;
import com.garrania.entity.AddGroupV2Request;
import com.garrania.entity.AddGroupV2Response;
import com.garrania.entity.AddSheetLogRequest;
import com.garrania.entity.AddSheetLogResponse;
import com.garrania.entity.AliRTCToken;
import com.garrania.entity.BlankClass;
import com.garrania.entity.CartRequest;
import com.garrania.entity.CartResponse;
import com.garrania.entity.ChatDocIdRequest;
import com.garrania.entity.ChatDocIdResponse;
import com.garrania.entity.ChatForumTopResponse;
import com.garrania.entity.ChatMsgsIsTopRequest;
import com.garrania.entity.ChatMsgsIsTopResponse;
import com.garrania.entity.ChatOrderForumResponse;
import com.garrania.entity.CheckMemberDetailRequest;
import com.garrania.entity.CheckMemberDetailResponse;
import com.garrania.entity.CustomerScoreRequest;
import com.garrania.entity.CustomerScoreResponse;
import com.garrania.entity.DelContactResponse;
import com.garrania.entity.DelContactRuquest;
import com.garrania.entity.DeleteMembersRequest;
import com.garrania.entity.DeleteMembersResponse;
import com.garrania.entity.EmptyRequest;
import com.garrania.entity.EmptyResponse;
import com.garrania.entity.FavouriteDelRequest;
import com.garrania.entity.FavouriteDelResponse;
import com.garrania.entity.FavouriteRequest;
import com.garrania.entity.FavouriteResponse;
import com.garrania.entity.ForumnoteActionRequest;
import com.garrania.entity.ForumnoteActionResult;
import com.garrania.entity.FriendCountResponse;
import com.garrania.entity.FriendVerifyRequest;
import com.garrania.entity.FriendVerifyResponse;
import com.garrania.entity.GetDocTodoAlarmListRequest;
import com.garrania.entity.GetDocTodoAlarmListResponse;
import com.garrania.entity.GetDocTodoListRequest;
import com.garrania.entity.GetDocTodoListResponse;
import com.garrania.entity.GetMemberBetailResponse;
import com.garrania.entity.GetMemberDetailRequest;
import com.garrania.entity.GetNfcNumberByPcCodeRequest;
import com.garrania.entity.GetNfcNumberByPcCodeResponse;
import com.garrania.entity.GetPcCodeByNFCRequest;
import com.garrania.entity.GetPcCodeByNFCResponse;
import com.garrania.entity.GetProjectListResponse;
import com.garrania.entity.HistoryRequest;
import com.garrania.entity.LeftMainMenuPanelResponse;
import com.garrania.entity.MembersFromChatGroupRequest;
import com.garrania.entity.MembersFromChatGroupResponse;
import com.garrania.entity.OcrToTextRequest;
import com.garrania.entity.OcrToTextResponse;
import com.garrania.entity.PrivateChatRequest;
import com.garrania.entity.PrivateChatResponse;
import com.garrania.entity.ProjectGetRequest;
import com.garrania.entity.ReadedResponse;
import com.garrania.entity.RecommendFriendResponse;
import com.garrania.entity.RegisterUserRequest;
import com.garrania.entity.RegisterUserResponse;
import com.garrania.entity.RegisterWXFBRequest;
import com.garrania.entity.RemoveChatGroupRequest;
import com.garrania.entity.RemoveChatGroupResponse;
import com.garrania.entity.SearchUserByParamV2Request;
import com.garrania.entity.SearchUserByParamV2Response;
import com.garrania.entity.SearchUserRequest;
import com.garrania.entity.SearchUserResponse;
import com.garrania.entity.ServerTimeResponse;
import com.garrania.entity.SetMeCreatorOrAdminRequest;
import com.garrania.entity.SmsEmailRequest;
import com.garrania.entity.SmsEmailResponse;
import com.garrania.entity.StaffListRequest;
import com.garrania.entity.StaffListResponse;
import com.garrania.entity.TagsGetDocResponse;
import com.garrania.entity.UnreadCountResponse;
import com.garrania.entity.UnreadMsgCountResponse;
import com.garrania.entity.UpdateGroupNameRequest;
import com.garrania.entity.UpdateGroupNameSwitchRequest;
import com.garrania.entity.UpdateMemberDetailRequest;
import com.garrania.entity.UpdateMemberDetailResponse;
import com.garrania.entity.UploadPictureRequest;
import com.garrania.entity.UploadPictureResponse;
import com.garrania.entity.UrlRequest;
import com.garrania.entity.UrlResponse;
import com.garrania.entity.UserAccountObjResponse;
import com.garrania.entity.UserAccountRequest;
import com.garrania.entity.UserAccountResponse;
import com.garrania.entity.UserBlackList;
import com.garrania.entity.UserDeviceInfoObjResponse;
import com.garrania.entity.UserDeviceInfoRequest;
import com.garrania.entity.UserDeviceInfoResponse;
import com.garrania.entity.UserRegisterCodeRequest;
import com.garrania.entity.UserRegisterCodeResponse;
import com.garrania.entity.UserSetSuggest;
import com.garrania.entity.UsersByContactsNewResponse;
import com.garrania.entity.UsersByContactsRequest;
import com.garrania.entity.UsersByContactsResponse;
import com.garrania.entity.UsersGroupResponse;
import com.garrania.entity.VoucherRequest;
import com.garrania.entity.VoucherResponse;
import com.garrania.favoritefragment.FavouritesGetTaskRequest;
import com.garrania.favoritefragment.FavouritesGetTaskResponse;
import com.garrania.issuenews.bean.UpdateAnnouncement;
import com.garrania.massemail.entity.DelAppUser;
import com.garrania.massemail.entity.EmailDelRequest;
import com.garrania.massemail.entity.EmailDelStoreProjectRequest;
import com.garrania.massemail.entity.EmailInsert;
import com.garrania.massemail.entity.EmailMemAppidInit;
import com.garrania.massemail.entity.EmailRecord;
import com.garrania.massemail.entity.EmailSetSendRequest;
import com.garrania.massemail.entity.EmailSetSendStoreProjectRequest;
import com.garrania.massemail.entity.GetCuxiaoListResponse;
import com.garrania.massemail.entity.GetKeywordList;
import com.garrania.massemail.entity.GetUserVoucherListRequest;
import com.garrania.massemail.entity.GetUserVoucherListResponse;
import com.garrania.massemail.entity.KeywordMemappLis;
import com.garrania.massemail.entity.MemberInfoRequest;
import com.garrania.massemail.entity.MemberInfoResponse;
import com.garrania.massemail.entity.MemberLevel;
import com.garrania.massemail.entity.MemberListRequest;
import com.garrania.massemail.entity.MemberListResponse;
import com.garrania.massemail.entity.ProjectDept;
import com.garrania.massemail.entity.ProjectDeptMember;
import com.garrania.massemail.entity.ShareAppUser;
import com.garrania.massemail.entity.ShoppingCard;
import com.garrania.massemail.entity.StoreAppMember;
import com.garrania.matter.bean.AddMatterRequest;
import com.garrania.matter.bean.AddMatterResponse;
import com.garrania.matter.bean.AddMatterTag;
import com.garrania.matter.bean.AttendTodo;
import com.garrania.matter.bean.DocTodo;
import com.garrania.matter.bean.DocTodoCount;
import com.garrania.matter.bean.MatterRequest;
import com.garrania.matter.bean.MatterResponse;
import com.garrania.matter.bean.MatterSortRequest;
import com.garrania.matter.bean.MatterSortResponse;
import com.garrania.matter.bean.MatterTagResponse;
import com.garrania.matter.bean.MatterTagSortRequest;
import com.garrania.matter.bean.NewMatterTagObject;
import com.garrania.matter.bean.SetDocTodoIsRead;
import com.garrania.matter.bean.SetMatterRequest;
import com.garrania.matter.bean.SortDform;
import com.garrania.matter.bean.TagRefuse;
import com.garrania.matter.bean.TagsAddCalendarRequest;
import com.garrania.matter.bean.TagsAddCalendarResponse;
import com.garrania.matter.bean.TagsEventGetDform;
import com.garrania.matter.bean.TagsGetDform;
import com.garrania.matter.bean.TodoDocFileds;
import com.garrania.matter.bean.TodoGroup;
import com.garrania.matter.bean.TodoInner;
import com.garrania.matter.bean.TodoTagSet;
import com.garrania.matter.bean.TodoTagUserLog;
import com.garrania.matter.bean.TodoWeekRequest;
import com.garrania.matter.bean.TodoWeekResponse;
import com.garrania.matter.bean.UpdateMatterColorRequest;
import com.garrania.matter.bean.UpdateMatterRequest;
import com.garrania.md5.LogoutResponse;
import com.garrania.md5.LogoutSessionidRequest;
import com.garrania.md5.LogoutSessionidResponse;
import com.garrania.md5.MD5Entity;
import com.garrania.model.AddCollectionResult;
import com.garrania.model.AddDocResult;
import com.garrania.model.AnnouncementsGet;
import com.garrania.model.AnswerFriendRequest;
import com.garrania.model.BaseResult;
import com.garrania.model.ChangePasswordRequest;
import com.garrania.model.ChatMsgsIsReadRequest;
import com.garrania.model.ChatMsgsIsReadResponse;
import com.garrania.model.ConfirmTaskResult;
import com.garrania.model.CreateSessionRequest;
import com.garrania.model.CreateSessionResult;
import com.garrania.model.DeleteNewsFeedRequest1;
import com.garrania.model.DocSaveSubmitRequest;
import com.garrania.model.DocSaveSubmitResult;
import com.garrania.model.FriendRequestListRequest;
import com.garrania.model.FriendRequestListResult;
import com.garrania.model.GetBaiduPositionListResult;
import com.garrania.model.GetChatForumCommentRequest;
import com.garrania.model.GetChatForumCommentResult;
import com.garrania.model.GetDianpingPostionListResult;
import com.garrania.model.GetFollowListRequest;
import com.garrania.model.GetFollowListResult;
import com.garrania.model.GetHotKeysRequest;
import com.garrania.model.GetHotKeysResult;
import com.garrania.model.GetNewVersionRequest;
import com.garrania.model.GetNewVersionResult;
import com.garrania.model.GetNewsFeedListRequest;
import com.garrania.model.GetNewsFeedListResult;
import com.garrania.model.GetNewsFeedRequest;
import com.garrania.model.GetNewsFeedResult;
import com.garrania.model.GetTaskRequest;
import com.garrania.model.GetTaskResult;
import com.garrania.model.GetUnseenCountRequest;
import com.garrania.model.GetUnseenCountResult;
import com.garrania.model.GetUserAccountResult;
import com.garrania.model.GetUserProfileResult;
import com.garrania.model.GetUserTabbarsResult;
import com.garrania.model.IsSetPasswordResult;
import com.garrania.model.ListTaskRequest;
import com.garrania.model.ListTaskResult;
import com.garrania.model.LogInfoRequest;
import com.garrania.model.LogInfoResult;
import com.garrania.model.LogInformationRequest;
import com.garrania.model.LoginDeviceInfoResult;
import com.garrania.model.LoginFacebookRequest;
import com.garrania.model.LoginRequest;
import com.garrania.model.LoginResult;
import com.garrania.model.LoginSmallzhiRequest;
import com.garrania.model.LoginSmallzhiResult;
import com.garrania.model.LoginWxRequest;
import com.garrania.model.LoginWxResult;
import com.garrania.model.LoginWxSignUpRequest;
import com.garrania.model.LoginXmRequest;
import com.garrania.model.LoginXmResult;
import com.garrania.model.NewsFeedFavouriteAddRequest;
import com.garrania.model.NewsFeedFavouriteAddResult;
import com.garrania.model.NewsFeedSetLikeRequest;
import com.garrania.model.NewsFeedSetRepostRequest;
import com.garrania.model.NewsFeedSetRepostResult;
import com.garrania.model.NotifyNewsFeedToUsersRequest;
import com.garrania.model.NotifyNewsFeedToUsersResult;
import com.garrania.model.RmkNameRequest;
import com.garrania.model.RmkNameResponse;
import com.garrania.model.SaveTaskRequest;
import com.garrania.model.SaveTaskResult;
import com.garrania.model.SetFollowRequest;
import com.garrania.model.SetNewsFeedRequest;
import com.garrania.model.SetNewsFeedResult;
import com.garrania.model.SetRSVPGuestjoinRequest;
import com.garrania.model.SetRSVPGuestjoinResult;
import com.garrania.model.SetUserAccountProfileRequest;
import com.garrania.model.SubmitTaskRequest;
import com.garrania.model.TagsGetRequest;
import com.garrania.model.TagsGetResult;
import com.garrania.model.TagsSetObjectRequest;
import com.garrania.model.UserChangeLanguageRequest;
import com.garrania.model.UserIdentityRequest;
import com.garrania.model.UserIdentityResult;
import com.garrania.model.UserIdentityVerifyRequest;
import com.garrania.model.UserIdentityVerifyResult;
import com.garrania.model.UserRegularUpdateRequest;
import com.garrania.model.UserRegularUpdateResult;
import com.garrania.model.newsFeedDelforumnoteRequest;
import com.garrania.model.searchAvailableEventResult;
import com.garrania.myaddress.addressbean.AdCodeRequest;
import com.garrania.myaddress.addressbean.AdCodeResult;
import com.garrania.myaddress.addressbean.AddressRequest;
import com.garrania.myaddress.addressbean.GetAddressResult;
import com.garrania.myaddress.addressbean.RegionRequest;
import com.garrania.myaddress.addressbean.RegionResult;
import com.garrania.myaddress.addressbean.RegionResult2;
import com.garrania.myaddress.addressbean.RegionResultLocal;
import com.garrania.myaddress.addressbean.UpdateLocationEntity;
import com.garrania.myaddress.addressbean.UpdateLocationEntityResult;
import com.garrania.news.bean.NewsFeedBackResponse;
import com.garrania.productlist.bean.CategoryNewRequest;
import com.garrania.productlist.bean.CategoryNewResponse;
import com.garrania.productlist.bean.ProductNewRequest;
import com.garrania.productlist.bean.ProductNewResponse;
import com.garrania.productlist.bean.ProductSelectTagRequest;
import com.garrania.productlist.bean.ProductSelectTagResponse;
import com.garrania.reimburse.bean.GetAllPacct;
import com.garrania.reimburse.bean.GetPicInvDetailResponse;
import com.garrania.reimburse.bean.GetTran;
import com.garrania.reimburse.bean.PicInvDetailRequest;
import com.garrania.reimburse.bean.PicInvDetailRequestF;
import com.garrania.reimburse.bean.SaveTran;
import com.garrania.reimburse.bean.SetPicInvDetailResponse;
import com.garrania.rest.AIAddCustomer;
import com.garrania.rest.CartCountAndMoneyResponse;
import com.garrania.rest.CartCountRequest;
import com.garrania.rest.CategoryRequest;
import com.garrania.rest.CategoryResponse;
import com.garrania.rest.ChatForumRequest;
import com.garrania.rest.ChatForumResponse;
import com.garrania.rest.ChatListNewRequest;
import com.garrania.rest.ChatListNewResponse;
import com.garrania.rest.ChatMinRequest;
import com.garrania.rest.ChatRequest;
import com.garrania.rest.ChatResponse;
import com.garrania.rest.ChatUserGroupResponse;
import com.garrania.rest.ChatUserResponse;
import com.garrania.rest.ChckGoodsResponse;
import com.garrania.rest.CheckCartInfoRequest;
import com.garrania.rest.CheckCartInfoResponse;
import com.garrania.rest.CheckGoodsRequest;
import com.garrania.rest.CheckSsmGoodsRequest;
import com.garrania.rest.CheckSsmGoodsResponose;
import com.garrania.rest.CheckStoresPurchaseRequest;
import com.garrania.rest.CheckStoresPurchaseResponse;
import com.garrania.rest.CityRequest;
import com.garrania.rest.CityResponse;
import com.garrania.rest.CommentMinResponse;
import com.garrania.rest.CommentRequest;
import com.garrania.rest.CommentResponse;
import com.garrania.rest.ContactListNewResponse;
import com.garrania.rest.CropUserSort;
import com.garrania.rest.CuXiaoRequest;
import com.garrania.rest.CuXiaoResponse;
import com.garrania.rest.CustomerServiceRequest;
import com.garrania.rest.CustomerServiceResponse;
import com.garrania.rest.DformGetDoc;
import com.garrania.rest.GetSetMealGoodsListRequest;
import com.garrania.rest.GetSetMealGoodsListResponse;
import com.garrania.rest.GetSetMealSelectCartRequest;
import com.garrania.rest.GetSetMealSelectCartResponse;
import com.garrania.rest.MenuResponse;
import com.garrania.rest.PictureRequest;
import com.garrania.rest.PictureResponse;
import com.garrania.rest.ProductAddRequest;
import com.garrania.rest.ProductAddResponse;
import com.garrania.rest.ProductRequest;
import com.garrania.rest.ProductResponse;
import com.garrania.rest.SetMealAddCartRequest;
import com.garrania.rest.SetMealAddCartResponse;
import com.garrania.rest.SetMealCartSaveRequest;
import com.garrania.rest.SetMealCartSaveResponse;
import com.garrania.rest.ShareFcodeRequest;
import com.garrania.rest.ShareFcodeResponse;
import com.garrania.rest.StoresCartInfoRequest;
import com.garrania.rest.StoresCartInfoResponse;
import com.garrania.rest.TabResponse;
import com.garrania.rest.TaskForumRequest;
import com.garrania.rest.UserPanel;
import com.garrania.searchchat.bean.GetChatGroupSearchMembersRequest;
import com.garrania.searchchat.bean.GetChatGroupSearchMembersResponse;
import com.garrania.searchchat.bean.SearchChatGroupByParamRequest;
import com.garrania.searchchat.bean.SearchChatGroupByParamRequestResponse;
import com.garrania.sendmessage.bean.DeleteUnsendemailRequest;
import com.garrania.sendmessage.bean.DeleteUnsendemailResponse;
import com.garrania.sendmessage.bean.SendmailStatusRequest;
import com.garrania.sendmessage.bean.SendmailStatusResponse;
import com.garrania.sendmessage.bean.UserSendMailResponse;
import com.garrania.sendmessage.bean.UserSendeMailRequest;
import com.garrania.shopnearby.bean.SearchResultRequest;
import com.garrania.shopnearby.bean.SearchResultResult;
import com.garrania.shopnearby.bean.SearchTagRequest;
import com.garrania.shopnearby.bean.SearchTagResult;
import com.garrania.shopnearby.bean.StoreListPokkaRequest;
import com.garrania.shopnearby.bean.StoreListRequest;
import com.garrania.shopnearby.bean.StoreListResult;
import com.garrania.shopnearby.bean.StoresListPokkaRequest;
import com.garrania.shopnearby.bean.StoresListPokkaResult;
import com.garrania.shopnearby.bean.TagGroupRequest;
import com.garrania.shopnearby.bean.TagGroupResult;
import com.garrania.systemnews.bean.NewsRequest;
import com.garrania.systemnews.bean.NewsRequestF;
import com.garrania.systemnews.bean.SetSystemRequest;
import com.garrania.systemnews.bean.SetSystemResponse;
import com.garrania.systemnews.bean.SystemCountRequest;
import com.garrania.systemnews.bean.SystemCountResponse;
import com.garrania.systemnews.bean.SystemResponse;
import com.garrania.systemnews.bean.SystemResponse2;
import com.garrania.tagmanage.entity.TagAddPersonalRequest;
import com.garrania.tagmanage.entity.TagAddPersonalResult;
import com.garrania.test.GetInstantMsgUnreadResult;
import com.garrania.videomeeting.entity.DocsListMeeting;
import com.garrania.videomeeting.entity.MeetingAdd;
import com.garrania.videomeeting.entity.MeetingAttend;
import com.garrania.videomeeting.entity.MeetingClear;
import com.garrania.videomeeting.entity.MeetingGet;
import com.garrania.videomeeting.entity.MeetingLeaveRequest;
import com.garrania.videomeeting.entity.MeetingLog;
import com.garrania.videomeeting.entity.MeetingUsers;
import com.garrania.videomeeting.entity.MemberAppProfile;
import com.garrania.videomeeting.entity.MemberProfile;
import com.garrania.videomeeting.entity.MemberProfileLocation;
import com.garrania.videomeeting.entity.MemberappGet;
import com.garrania.videomeeting.entity.MemberappProfileSummary;
import com.garrania.videomeeting.entity.NurseList;
import com.garrania.videomeeting.entity.SetMemberappProfile;
import com.garrania.videomeeting.entity.Snapshot;
import com.garrania.villagestore.bean.VillageStoreRequest;
import com.garrania.villagestore.bean.VillageStoreResponse;
import com.garrania.work.bean.AddCollectElemRequest;
import com.garrania.work.bean.AddCollectElemResponse;
import com.garrania.work.bean.DeleteTaskKeys;
import com.garrania.work.bean.DocTaskRequestF;
import com.garrania.work.bean.DocTaskResponse;
import com.garrania.work.bean.DocTaskRestartRequest;
import com.garrania.work.bean.DocTaskSingleResponse;
import com.garrania.work.bean.DocTaskUncompletedRequest;
import com.garrania.work.bean.DocTaskUrgeRequest;
import com.garrania.work.bean.DocTaskUrgeResponse;
import com.garrania.work.bean.FavouriteDeleteTaskRequest;
import com.garrania.work.bean.ForumnoteAtUserRequest;
import com.garrania.work.bean.ForumnoteAtUserResponse;
import com.garrania.work.bean.ForumnoteReadCountRequest;
import com.garrania.work.bean.ForumnoteReadCountResponse;
import com.garrania.work.bean.GetDocTaskReadCount;
import com.garrania.work.bean.IssueWorkRequest;
import com.garrania.work.bean.IssueWorkResponse;
import com.garrania.work.bean.MoveDocTaskRequest;
import com.garrania.work.bean.MoveDocTaskResponse;
import com.garrania.work.bean.ProjectTagResponse;
import com.garrania.work.bean.SearchKeysResponse;
import com.garrania.work.bean.SearchMemberResponse;
import com.garrania.work.bean.SearchTaskRequest;
import com.garrania.work.bean.SetDocTaskExeModifyRequest;
import com.garrania.work.bean.SetDocTaskModifyRequest;
import com.garrania.work.bean.SetDocTaskRequest;
import com.garrania.work.bean.SetDocTaskResponse;
import com.garrania.work.bean.SetViewTypeRequest;
import com.garrania.work.bean.TaskFavourateResponse;
import com.garrania.work.bean.TaskSenderCorpResponse;
import com.garrania.work.bean.TransferChatGroupRequest;
import com.garrania.work.bean.TransferChatGroupResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * Retrofit's RestAdapter builds the implementation of this interface as a proxy. Retrofit 1
 * requires each method to have an HTTP method annotation and, for an asynchronous call like these,
 * a Callback as its last parameter. Each annotation's path is joined to the endpoint the adapter
 * was built with, which is why every path starts with a slash. The Callback's type argument is the
 * class the reply body is converted into, so a caller that needs different fields from the same
 * script uses a different method.
 */
public interface WPService {

    @POST("/rest_api/getLeftPanel.php")
    public void getLeftMenus(@Query("session_id") String sessionId,
                             Callback<MenuResponse> response);

    /**
     * Posts a CategoryRequest to get_product_category and reads CategoryResponse.
     * getProductCategory below posts to the _52 path with other request and reply classes, so the
     * two calls are not interchangeable.
     */
    @POST("/Api/get_product_category")
    void getCategory(@Query("session_id") String sessionId,
                     @Body CategoryRequest categoryRequest,
                     Callback<CategoryResponse> response);

    /**
     * Pairs CategoryNewRequest with CategoryNewResponse on the _52 path. getStoreNewProduct and
     * getSelectTag below use the same suffix, each with its own New-named or tag-named model
     * classes.
     */
    @POST("/Api/get_product_category_52")
    void getProductCategory(@Query("session_id") String sessionId,
                     @Body CategoryNewRequest request,
                     Callback<CategoryNewResponse> response);

    /**
     * Product list call on the _52 path. Its body is a ProductNewRequest, not the ProductRequest
     * that getStoreProduct sends to the plain get_product_list path, and the reply is read as
     * ProductNewResponse.
     */
    @POST("/Api/get_product_list_52")
    void getStoreNewProduct(@Query("session_id") String sessionId,
                            @Body ProductNewRequest productRequest,
                            Callback<ProductNewResponse> response);

    /**
     * Only the session id goes in the query. Everything else travels in the
     * ProductSelectTagRequest body, and the reply is converted into ProductSelectTagResponse.
     */
    @POST("/Api/get_product_select_tag_52")
    void getSelectTag(@Query("session_id") String sessionId,
                      @Body ProductSelectTagRequest request,
                      Callback<ProductSelectTagResponse> response);
    /**
     * Posts a ProductAddRequest to appProductAdd under /Api/, a script without the .php extension,
     * unlike the /rest_api/ scripts further down.
     */
    @POST("/Api/appProductAdd")
    void setAppProductAdd(@Query("session_id") String sessionId,
                          @Body ProductAddRequest productAddRequest,
                          Callback<ProductAddResponse> response);

    /**
     * Shares its name with the getStoresListPokka declared further down, but the two are separate
     * calls chosen by argument types. With a StoresListPokkaRequest body and a
     * Callback<StoresListPokkaResult>, Java picks this overload, which posts to get_stores_list.
     * With a StoreListPokkaRequest body it picks the other one, which posts to
     * get_fjhd_pokka_stores_listMore and reads StoreListResult.
     */
    @POST("/Api/get_stores_list")
    public void getStoresListPokka(@Query("session_id") String sessionId,
                             @Body StoresListPokkaRequest pokkaRequest,
                             Callback<StoresListPokkaResult> response);

    /**
     * Unlike several of its /hr/api/Nfcsheet siblings further down, such as getMemberDetail and
     * getStaffList, this call takes no l query parameter. Only the session id is in the URL, and
     * the GetNfcNumberByPcCodeRequest is the body.
     */
    @POST("/hr/api/Nfcsheet/get_nfc_by_pc_code")
    void getNfcNumberByPcCode(@Query("session_id") String sessionId,
                              @Body GetNfcNumberByPcCodeRequest pCodeRequest,
                              Callback<GetNfcNumberByPcCodeResponse> response);
    /**
     * Plain get_product_list call with ProductRequest and ProductResponse. getStoreNewProduct is
     * the _52 counterpart, and its models are not interchangeable with these.
     */
    @POST("/Api/get_product_list")
    void getStoreProduct(@Query("session_id") String sessionId,
                         @Body ProductRequest productRequest,
                         Callback<ProductResponse> response);
    /**
     * Posts a SearchTagRequest to app_tag_search_location and reads SearchTagResult. It shares the
     * /Api/ prefix and extensionless form with the store list calls that follow.
     */
    @POST("/Api/app_tag_search_location")
    void searchTagLocation(@Query("session_id") String sessionId,
                            @Body SearchTagRequest searchTagRequest,
                            Callback<SearchTagResult> response);

    /**
     * The path ends in searchResult_insert_fjhd, whatever the method name suggests. Trace the
     * server's handling of the SearchResultRequest body by that path.
     */
    @POST("/Api/searchResult_insert_fjhd")
    void searchResultLocation(@Query("session_id") String sessionId,
                           @Body SearchResultRequest searchResultRequest,
                           Callback<SearchResultResult> response);

    /**
     * Only the session id is in the query string. The TagGroupRequest body carries the rest, and
     * the reply is converted into TagGroupResult.
     */
    @POST("/Api/get_taggroup_list")
    void getTagGroupList(@Query("session_id") String sessionId,
                       @Body TagGroupRequest tagGroupRequest,
                           Callback<TagGroupResult> response);

    /**
     * Reads into StoreListResult, the same reply class as the getStoresListPokka overload below
     * that posts to get_fjhd_pokka_stores_listMore. Both listMore paths are therefore parsed by
     * one model, while their request classes differ.
     */
    @POST("/Api/get_fjhd_stores_listMore")
    void getStoresList(@Query("session_id") String sessionId,
                       @Body StoreListRequest storeListRequest,
                       Callback<StoreListResult> response);

    /**
     * Chosen over the other getStoresListPokka when the body is a StoreListPokkaRequest. It shares
     * its reply class with getStoresList but not with its same-named overload, so callback types
     * differ between the two overloads.
     */
    @POST("/Api/get_fjhd_pokka_stores_listMore")
    void getStoresListPokka(@Query("session_id") String sessionId,
                       @Body StoreListPokkaRequest storeListRequest,
                       Callback<StoreListResult> response);

    /**
     * Uses the same request and reply classes as getStoresCartInfo_2 further down, which posts to
     * the _2 path. A caller can move between the two scripts without changing models.
     */
    @POST("/Api/get_stores_product_cartInfo")
    void getStoresCartInfo(@Query("session_id") String sessionId,
                           @Body StoresCartInfoRequest request,
                           Callback<StoresCartInfoResponse> response);

    /**
     * Fields in an interface are implicitly public, static and final. These six ints are therefore
     * fixed constants with the consecutive values 301 to 306, reachable through WPService by any
     * class. None of the methods in this interface takes or returns them.
     */
    public static int GETCHATFORUM=301;
    public static int GETNEWSFEEDLIST=302;
    public static int SEARCHAVAILABLEEVENT=303;
    public static int SETRSVPGUESTJOIN=304;
    public static int LOGINFORMATION=305;
    /**
     * Although final is not written, assigning a new value to any of these fields elsewhere will
     * not compile. Adding another constant in the series with a value already used would compile
     * silently, so keep the values distinct by hand.
     */
    public static int GETNEWSFEED=306;

    @POST("/rest_api/searchDocsByParam.php")
    public void listTask(@Body ListTaskRequest request, @Query("session_id") String sessionId,
                         Callback<ListTaskResult> response);
    /**
     * Same path, request class and reply class as listTask, so the two build identical requests.
     * Only the method name tells them apart.
     */
    @POST("/rest_api/searchDocsByParam.php")
    public void getFriendsRequest(@Body ListTaskRequest request, @Query("session_id") String sessionId,
                                  Callback<ListTaskResult> response);

    /**
     * Posts a FriendVerifyRequest to addFriendRequest.php and reads FriendVerifyResponse.
     * answerFriendRequest further down posts an AnswerFriendRequest to a separate script and reads
     * only a BaseResult.
     */
    @POST("/rest_api/addFriendRequest.php")
    public void addFriendRequest(@Query("session_id") String sessionId,
                                 @Body FriendVerifyRequest request,
                                 Callback<FriendVerifyResponse> response);
    /**
     * First of three uploadComment overloads on addComment_base64.php. Java chooses among them by
     * argument count and types: this one takes session id, docId and fileName. Retrofit
     * URL-encodes each String into the query string while the CommentRequest goes in the body. A
     * null String argument is left out of the URL rather than sent as text.
     */
    @POST("/rest_api/addComment_base64.php")
    public void uploadComment(@Query("session_id") String sessionId,
                               @Query("docId") String docId,
                              @Query("fileName") String fileName,
                               @Body CommentRequest request,
                               Callback<CommentResponse> response);
    /**
     * Adds maxId to the first overload's parameters. With four Strings before the body it cannot
     * be confused with the three-String form, but a null maxId is dropped from the URL, and the
     * request then carries the same query keys as the first overload.
     */
    @POST("/rest_api/addComment_base64.php")
    public void uploadComment(@Query("session_id") String sessionId,
                              @Query("docId") String docId,
                              @Query("fileName") String fileName,
                              @Query("maxId") String maxId,
                              @Body CommentRequest request,
                              Callback<CommentResponse> response);
    /**
     * temp is a primitive int, so it is always sent, as decimal text, and can never be dropped the
     * way a null String is. The comment text is a query parameter too, so it travels URL-encoded
     * in the address, not in the body. Java selects this overload when the fifth argument is an
     * int.
     */
    @POST("/rest_api/addComment_base64.php")
    public void uploadComment(@Query("session_id") String sessionId,
                              @Query("comment") String comment,
                              @Query("docId") String docId,
                              @Query("fileName") String fileName,
                              @Query("temp") int temp,
                              @Body CommentRequest request,
                              Callback<CommentResponse> response);

    /**
     * Posts to the same script as the uploadComment overloads but with type, fileName, collectId
     * and sortorder as query keys instead of docId. sortorder is a String here, while
     * uploadCommentBase64_replace further down sends it as an int.
     */
    @POST("/rest_api/addComment_base64.php")
    public void uploadCommentBase64(@Query("session_id") String sessionId,
                              @Query("type") String type,
                              @Query("fileName") String fileName,
                              @Query("collectId") String collectId,
                              @Query("sortorder") String sortorder,
                              @Body CommentRequest request,
                              Callback<CommentResponse> response);

    /**
     * xy and intzoom are Strings, so they are sent exactly as the caller formats them. Nothing in
     * this layer converts or checks them, and a null value drops that key from the URL.
     */
    @POST("/rest_api/addComment_base64.php")
    public void uploadCommentAddress(@Query("session_id") String sessionId,
                                    @Query("comment") String comment,
                                    @Query("docId") String docId,
                                    @Query("fileName") String fileName,
                                    @Query("xy") String xy,
                                     @Query("intzoom") String intzoom,
                                    @Body CommentRequest request,
                                    Callback<CommentResponse> response);

    /**
     * Same parameter list as uploadCommentAddress, but it posts to addComment_base64V2.php. Moving
     * a caller between the two scripts is a one-name change with no model changes.
     */
    @POST("/rest_api/addComment_base64V2.php")
    public void uploadCommentAddressV2(@Query("session_id") String sessionId,
                                     @Query("comment") String comment,
                                     @Query("docId") String docId,
                                     @Query("fileName") String fileName,
                                     @Query("xy") String xy,
                                     @Query("intzoom") String intzoom,
                                     @Body CommentRequest request,
                                     Callback<CommentResponse> response);

    /**
     * Sends no session id at all, only an EmptyRequest body, so the caller needs no session to
     * build this request. The reply is converted into EmptyResponse.
     */
    @POST("/rest_api/getAppMode.php")
    public void getAppMode(@Body EmptyRequest request, Callback<EmptyResponse> response);

    /**
     * Posts an EmptyRequest body with the session id. The reply is converted into
     * GetUserTabbarsResult.
     */
    @POST("/rest_api/getUserTabbars.php")
    void getUserTabbars(@Query("session_id") String sessionId,
                        @Body EmptyRequest request,
                        Callback<GetUserTabbarsResult> response);

    @POST("/rest_api/get_all_unread_unseen_count.php")
    void getUnRead_all_count(@Query("session_id") String sessionId,
                        Callback<UnreadCountResponse> response);

    /**
     * Sends a BlankClass body with the session id. The same body class is used by
     * searchAvailableEvent, while other methods send EmptyRequest or a plain Object for a similar
     * role.
     */
    @POST("/rest_api/getUnreadMsgCount.php")
    void getUnreadMsgCount(@Query("session_id") String sessionId,
                        @Body BlankClass request,
                        Callback<UnreadMsgCountResponse> response);

    /**
     * Posts a SystemCountRequest to getInstantMsg_count.php. getInstantMsgs and getInstantMsgsNew
     * further down read the messages from other scripts.
     */
    @POST("/rest_api/getInstantMsg_count.php")
    void getInstantMsg_count(@Query("session_id") String sessionId,
                           @Body SystemCountRequest request,
                           Callback<SystemCountResponse> response);

    /**
     * Declares Callback<Object>, so no model class shapes the reply. The caller receives whatever
     * general structure the adapter's converter produces for Object and must inspect it itself.
     */
    @POST("/rest_api/setUserTaskView.php")
    void setUserTaskView(@Query("session_id") String sessionId,
                         @Body SetViewTypeRequest request,
                         Callback<Object> response);
    /**
     * One of two calls on userDeviceInfo.php with the same request class. This one reads
     * UserDeviceInfoResponse and getUserDeviceInfoObj reads UserDeviceInfoObjResponse, so the
     * caller picks by the reply shape it expects.
     */
    @POST("/rest_api/userDeviceInfo.php")
    void getUserDeviceInfo(@Query("session_id") String sessionId,
                            @Body UserDeviceInfoRequest request,
                            Callback<UserDeviceInfoResponse> response);

    /**
     * Same path and UserDeviceInfoRequest body as getUserDeviceInfo. Only the reply class differs,
     * so the server's JSON must fit UserDeviceInfoObjResponse for success to be called.
     */
    @POST("/rest_api/userDeviceInfo.php")
    void getUserDeviceInfoObj(@Query("session_id") String sessionId,
                           @Body UserDeviceInfoRequest request,
                           Callback<UserDeviceInfoObjResponse> response);

    /**
     * Overloaded with the announcementsGet further down, which posts a GetNewsFeedListRequest to
     * the same path and reads GetNewsFeedListResult. The nested AnnouncementsGet request type
     * picks this overload.
     */
    @POST("/rest_api/announcements_get.php")
    void announcementsGet(@Query("session_id") String sessionId,
                          @Body AnnouncementsGet.AnnouncementsGetRequest announcementsGetRequest,
                          Callback<AnnouncementsGet.AnnouncementsGetResult> response);

    /**
     * No session id is sent; the UserRegisterCodeRequest body is the only input. The same request
     * and reply pair is used by getUserRegisterCode and getMobileLoginCode, which post to other
     * scripts with a session id.
     */
    @POST("/rest_api/user_getVerifyCode.php")
    void getVerifyCodeCode(@Body UserRegisterCodeRequest request, Callback<UserRegisterCodeResponse> response);

    /**
     * Posts to user_verify.php, whatever the method name says. RegisterUserRequest and
     * RegisterUserResponse are also the pair used by mobileLogin and loginReg on their own
     * scripts.
     */
    @POST("/rest_api/user_verify.php")
    void registerUser(@Query("session_id") String sessionId, @Body RegisterUserRequest request, Callback<RegisterUserResponse> response);

    /**
     * Posts to user_register.php but reuses the verify-code request and reply classes.
     * getVerifyCodeCode posts the same classes to user_getVerifyCode.php without a session id.
     */
    @POST("/rest_api/user_register.php")
    void getUserRegisterCode(@Query("session_id") String session_id,@Body UserRegisterCodeRequest request, Callback<UserRegisterCodeResponse> response);
    /**
     * Posts the code request to user_forgetPassword.php. mobileLogin below pairs with it by path,
     * posting a RegisterUserRequest to user_forgetPassword_verify.php.
     */
    @POST("/rest_api/user_forgetPassword.php")
    void getMobileLoginCode(@Query("session_id") String session_id,@Body UserRegisterCodeRequest request, Callback<UserRegisterCodeResponse> response);
    /**
     * Takes the same RegisterUserRequest and RegisterUserResponse pair as registerUser and
     * loginReg. Only the path, user_forgetPassword_verify.php, differs.
     */
    @POST("/rest_api/user_forgetPassword_verify.php")
    void mobileLogin(@Query("session_id") String session_id,@Body RegisterUserRequest request, Callback<RegisterUserResponse> response);
    /**
     * Sends no session id. Its reply class, RegionResultLocal, is not the RegionResult or
     * RegionResult2 that getArea and getCountry read from get_next_region.php.
     */
    @POST("/rest_api/get_all_region.php")
    void getAllArea(@Body RegionRequest request,Callback<RegionResultLocal> response);

    /**
     * getArea and getCountry send the same RegionRequest to the same script. They differ only in
     * reply class: RegionResult here, RegionResult2 in getCountry.
     */
    @POST("/rest_api/get_next_region.php")
    void getArea(@Query("session_id") String session_id,@Body RegionRequest request, Callback<RegionResult> response);

    /**
     * Same request and path as getArea, but the reply is converted into RegionResult2. A caller
     * chooses between the two by the model it needs.
     */
    @POST("/rest_api/get_next_region.php")
    void getCountry(@Query("session_id") String session_id,@Body RegionRequest request, Callback<RegionResult2> response);

    /**
     * Sends no session id. The CityRequest body is the only input to
     * get_ec_scope_regionlistV2.php.
     */
    @POST("/rest_api/get_ec_scope_regionlistV2.php")
    void getCities(@Body CityRequest request, Callback<CityResponse> response);

    @POST("/rest_api/getTab.php")
    public void getTabs(@Query("session_id") String session_id, Callback<TabResponse> response);

    /**
     * Both the request and the reply are classes nested in GetDocTaskReadCount, which keeps the
     * pair for this script together in one holder class.
     */
    @POST("/rest_api/getDocTaskReadCount.php")
    void getDocTaskReadCount(@Query("session_id") String session_id,
                             @Body GetDocTaskReadCount.GetDocTaskReadCountRequest request,
                             Callback<GetDocTaskReadCount.GetDocTaskReadCountResponse> response);

    /**
     * Posts an UpdateAnnouncement.NewAnnouncementRequest to announcement_set.php and reads
     * UpdateAnnouncement.AnnouncementResponse. Reading announcements goes through announcementsGet
     * on another script.
     */
    @POST("/rest_api/announcement_set.php")
    void updateAnnouncement(@Query("session_id") String sessionId,
                            @Body UpdateAnnouncement.NewAnnouncementRequest request,
                            Callback<UpdateAnnouncement.AnnouncementResponse> response);

    /**
     * Login sends the session id in the query like most calls. The LoginRequest body carries the
     * remaining input, and the reply is converted into LoginResult.
     */
    @POST("/rest_api/login.php")
    void login(@Query("session_id") String sessionId,
                            @Body LoginRequest request,
                            Callback<LoginResult> response);

    /**
     * Has no body, so the session id alone selects whose profile getUserProfile.php returns.
     */
    @POST("/rest_api/getUserProfile.php")
    void getUserProfile(@Query("session_id") String sessionId,
               Callback<GetUserProfileResult> response);
    /**
     * UserPanel.UserPanelResponse is also the reply class of getSealLabel, which posts a
     * GetNoteTag request to tags_get_corp.php, so one model parses both replies.
     */
    @POST("/rest_api/getUserPanel.php")
    void getUserPanel(@Query("session_id") String sessionId,
                      @Body UserPanel.UserPanelRequest request,
                      Callback<UserPanel.UserPanelResponse> response);

    /**
     * saveMatterSort posts to tags_sort_doc.php and saveMatterTagSort to tags_sort.php. The two
     * share MatterSortResponse as the reply but take different request classes.
     */
    @POST("/rest_api/tags_sort_doc.php")
    void saveMatterSort(@Query("session_id") String sessionId,
                      @Body MatterSortRequest request,
                      Callback<MatterSortResponse> response);
    /**
     * Posts a MatterTagSortRequest to tags_sort.php. Only the reply class is shared with
     * saveMatterSort.
     */
    @POST("/rest_api/tags_sort.php")
    void saveMatterTagSort(@Query("session_id") String sessionId,
                      @Body MatterTagSortRequest request,
                      Callback<MatterSortResponse> response);
    /**
     * First of three calls on getUserCorp.php. getUserCorp and getUserCorp1 send the same
     * UserCorpStaffRequest and differ only in reply class. getUserCorp_board sends a separate
     * UserCorpRequest and reads the board package's UserCorpResponse.
     */
    @POST("/rest_api/getUserCorp.php")
    void getUserCorp(@Query("session_id") String sessionId,
                     @Body UserCorpStaffRequest request,
                      Callback<UserCorpResponse> response);
    /**
     * Same path and body as getUserCorp, but the reply is converted into UserCorpResponse1.
     */
    @POST("/rest_api/getUserCorp.php")
    void getUserCorp1(@Query("session_id") String sessionId,
                     @Body UserCorpStaffRequest request,
                     Callback<UserCorpResponse1> response);
    /**
     * Posts a TaskUserGroupRequest to getDocTaskTeam.php and reads TaskUserGroupResponse.
     */
    @POST("/rest_api/getDocTaskTeam.php")
    void getDocTaskTeam(@Query("session_id") String sessionId,
                        @Body TaskUserGroupRequest request,
                        Callback<TaskUserGroupResponse> response);
    /**
     * Shares docTaskDelete.php with docTaskDelete further down. This one sends a SetMatterRequest
     * and the other a DocTaskRestartRequest, and both read SetDocTaskResponse.
     */
    @POST("/rest_api/docTaskDelete.php")
    void deleteMatter(@Query("session_id") String sessionId,
                      @Body SetMatterRequest request,
                      Callback<SetDocTaskResponse> response);

    /**
     * getMattersByTag and getArchiveMattersByTag post to getDocTaskList.php with the nested
     * MatterRequest1 and MatterRequest2 bodies. Both read MatterResponse. getDocTaskList further
     * down posts a DocTaskRequestF to the same script and reads a different reply class.
     */
    @POST("/rest_api/getDocTaskList.php")
    public void getMattersByTag(@Query("session_id") String session_id,
                                @Body MatterRequest.MatterRequest1 request,
                                Callback<MatterResponse> response);

    /**
     * Only the body class, MatterRequest.MatterRequest2 instead of MatterRequest1, sets this call
     * apart from getMattersByTag. The path and reply class are the same.
     */
    @POST("/rest_api/getDocTaskList.php")
    public void getArchiveMattersByTag(@Query("session_id") String session_id,
                                @Body MatterRequest.MatterRequest2 request,
                                Callback<MatterResponse> response);

    /**
     * Uses the same SetMatterRequest and SetDocTaskResponse pair as deleteMatter, setMatterFinish
     * and setMatterRestart. Only the script differs.
     */
    @POST("/rest_api/setDocTaskArchive.php")
    public void archiveMatter(@Query("session_id") String sessionId,
                              @Body SetMatterRequest request,
                              Callback<SetDocTaskResponse> response);
    @POST("/rest_api/getDocTodoTagSet.php")
    public void getDocTodoTagSet(@Query("session_id") String session_id,
                                     @Body TodoTagSet.TodoTagSetRequest request,
                                     Callback<TodoTagSet.TodoTagSetResponse> response);

    @POST("/rest_api/getDocTodoTagSet.php")
    public void getDocTodoTagSet_board(@Query("session_id") String session_id,
                                 @Body TodoTagSetBoardRequest request,
                                 Callback<TodoTagSet.TodoTagSetResponse> response);
    /**
     * Posts to getDocV2.php with the body first and the session id second. The GetTaskRequest
     * class is also the body of confirmTask and docDelete.
     */
    @POST("/rest_api/getDocV2.php")
    public void getTask(@Body GetTaskRequest request,
                        @Query("session_id") String session_id,
                        Callback<GetTaskResult> response);

    /**
     * The body is the nested DocTaskRequestCalendar and the reply the nested DocTaskResponse1.
     * Other task list calls that read DocTaskResponse1 include getMyFavouritesTasks,
     * searchTaskByParam and getDocTaskList.
     */
    @POST("/rest_api/getDocTaskListByCalendar.php")
    public void getDocTaskListByCalendar(@Query("session_id") String session_id,
                               @Body DocTaskRequestF.DocTaskRequestCalendar request,
                               Callback<DocTaskResponse.DocTaskResponse1> response);

    /**
     * Reads DocTaskResponse.DocTaskResponse2 rather than DocTaskResponse1, so its reply model
     * differs from the calendar and favourites lists even though it takes the same DocTaskRequestF
     * body as some of them.
     */
    @POST("/rest_api/getDocTaskListByAttachment.php")
    public void getDocTaskListByAttachment(@Query("session_id") String session_id,
                                         @Body DocTaskRequestF request,
                                         Callback<DocTaskResponse.DocTaskResponse2> response);

    /**
     * Shares favourites_get_task.php with favouritesGetTask further down. This one sends a
     * DocTaskRequestF and reads DocTaskResponse1; the other uses the favoritefragment request and
     * reply classes.
     */
    @POST("/rest_api/favourites_get_task.php")
    public void getMyFavouritesTasks(@Query("session_id") String session_id,
                                         @Body DocTaskRequestF request,
                                         Callback<DocTaskResponse.DocTaskResponse1> response);
    /**
     * Posts a FavouriteDeleteTaskRequest to favourites_delete_task.php. favouriteTask further down
     * posts to favourite_task.php with a DocTaskRestartRequest.
     */
    @POST("/rest_api/favourites_delete_task.php")
    public void cancelFavouriteTask(@Query("session_id") String session_id,
                                       @Body FavouriteDeleteTaskRequest request,
                                       Callback<SetDocTaskResponse> response);

    /**
     * Posts to /hr/Pc/Api/getSendmailstatus, a path outside /rest_api/. getUnsendemail and
     * deleteUnsendemail further down use the same prefix.
     */
    @POST("/hr/Pc/Api/getSendmailstatus")
    public void getSendmailStatus(@Query("session_id") String session_id,
                                @Body SendmailStatusRequest request,
                                Callback<SendmailStatusResponse> response);

    /**
     * Shares addDocTask.php with addDocTask further down. This one sends an AddMatterRequest and
     * reads AddMatterResponse; the other sends an IssueWorkRequest and reads IssueWorkResponse.
     */
    @POST("/rest_api/addDocTask.php")
    public void addMatter(@Query("session_id") String session_id,
                          @Body AddMatterRequest addMatterRequest,
                          Callback<AddMatterResponse> response);

    /**
     * Shares tags_get_personal.php with getMatterTags further down, which sends a
     * NewMatterTagRequest and reads MatterTagResponse. GetHotKeysRequest and GetHotKeysResult here
     * are the same pair used by getHotKeys.
     */
    @POST("/rest_api/tags_get_personal.php")
    public void getPersonalTags(@Query("session_id") String session_id,
                          @Body GetHotKeysRequest request,
                          Callback<GetHotKeysResult> response);

    /**
     * updateTag and refuseTag have identical parameter types and the same path, so they build
     * identical requests. Only the method name tells them apart.
     */
    @POST("/rest_api/tag_set_personal.php")
    public void updateTag(@Query("session_id") String session_id,
                            @Body TagRefuse.TagRefuseRequest request,
                            Callback<TagRefuse.TagResponse> response);
    /**
     * Same signature types and script as updateTag. setColorTag below reuses the script and reply
     * but sends a TagColorSetRequest body.
     */
    @POST("/rest_api/tag_set_personal.php")
    public void refuseTag(@Query("session_id") String session_id,
                             @Body TagRefuse.TagRefuseRequest request,
                             Callback<TagRefuse.TagResponse> response);

    /**
     * Third call on tag_set_personal.php. It reads the same TagRefuse.TagResponse as updateTag and
     * refuseTag.
     */
    @POST("/rest_api/tag_set_personal.php")
    public void setColorTag(@Query("session_id") String session_id,
                             @Body TagRefuse.TagColorSetRequest request,
                             Callback<TagRefuse.TagResponse> response);
    /**
     * Has no body; only the session id is sent to getUsersChatList.php. getChatGroups reads
     * getUsersChatListV2.php into ChatUserGroupResponse.
     */
    @POST("/rest_api/getUsersChatList.php")
    void getChatUsers(@Query("session_id") String sessionId,
                      Callback<ChatUserResponse> response);

    /**
     * Posts a PictureRequest to getPhotosFromDoc.php and reads PictureResponse.
     */
    @POST("/rest_api/getPhotosFromDoc.php")
    void getPhotosFrom(@Query("session_id") String sessionId,
                       @Body PictureRequest request,
                       Callback<PictureResponse> response);

    /**
     * Shares addPrivateChat.php with getDocIdByUserid further down. This one posts a
     * PrivateChatRequest and reads PrivateChatResponse; the other uses AddPrivateChatRequest and
     * AddPrivateChatResponse.
     */
    @POST("/rest_api/addPrivateChat.php")
    void getPrivateChat(@Query("session_id") String sessionId,
                        @Body PrivateChatRequest chatRequest,
                        Callback<PrivateChatResponse> response);

    /**
     * getMembersFromChatGroup and the V2 call below send the same MembersFromChatGroupRequest and
     * read the same reply class. Only the script differs.
     */
    @POST("/rest_api/getMembersFromChatGroup.php")
    void getMembersFromChatGroup(@Query("session_id") String sessionId,
                                @Body MembersFromChatGroupRequest request,
                                Callback<MembersFromChatGroupResponse> response);
    /**
     * Same request and reply classes as getMembersFromChatGroup. Switching between the two scripts
     * needs no model change.
     */
    @POST("/rest_api/getMembersFromChatGroupV2.php")
    void getMembersFromChatGroupV2(@Query("session_id") String sessionId,
                                   @Body MembersFromChatGroupRequest request,
                                 Callback<MembersFromChatGroupResponse> response);
    /**
     * Posts an AddGroupRequest to addMembersToChatGroup.php. The two calls below use the V2 script
     * with AddGroupV2Request.
     */
    @POST("/rest_api/addMembersToChatGroup.php")
    public void addMembersToChatGroup(@Query("session_id") String session_id,
                                      @Body AddGroupRequest request,
                                      Callback<AddGroupResponse> response);
    /**
     * addMembersToChatGroupV2 and addMembersToChatGroupV2_new post the same AddGroupV2Request to
     * the same script and differ only in reply class. addMatterTag further down also posts to this
     * script, with its own request class.
     */
    @POST("/rest_api/addMembersToChatGroupV2.php")
    public void addMembersToChatGroupV2(@Query("session_id") String session_id,
                                      @Body AddGroupV2Request request,
                                      Callback<AddGroupV2Response> response);

    /**
     * Identical request to addMembersToChatGroupV2; the reply is converted into
     * AddGroupV2NewResponse.
     */
    @POST("/rest_api/addMembersToChatGroupV2.php")
    public void addMembersToChatGroupV2_new(@Query("session_id") String session_id,
                                        @Body AddGroupV2Request request,
                                        Callback<AddGroupV2NewResponse> response);

    /**
     * Has no body. It shares getUsersChatListV2.php with getContactList further down, which reads
     * ContactListNewResponse instead of ChatUserGroupResponse.
     */
    @POST("/rest_api/getUsersChatListV2.php")
    public void getChatGroups(@Query("session_id") String session_id,
                              Callback<ChatUserGroupResponse> response);
    /**
     * Posts a RemoveChatGroupRequest to removeChatGroup.php and reads RemoveChatGroupResponse.
     */
    @POST("/rest_api/removeChatGroup.php")
    public void removeChatGroup(@Query("session_id") String session_id,
                              @Body RemoveChatGroupRequest request,
                              Callback<RemoveChatGroupResponse> response);

    /**
     * First of three calls on setToChatGroup.php, all reading MembersFromChatGroupResponse. They
     * differ only in body class: UpdateGroupNameRequest, UpdateGroupNameSwitchRequest and
     * SetMeCreatorOrAdminRequest.
     */
    @POST("/rest_api/setToChatGroup.php")
    public void setToChatGroup(@Query("session_id") String session_id,
                               @Body UpdateGroupNameRequest request,
                               Callback<MembersFromChatGroupResponse> response);
    /**
     * Same script and reply as setToChatGroup; the body is an UpdateGroupNameSwitchRequest.
     */
    @POST("/rest_api/setToChatGroup.php")
    public void setToChatGroupSwitch(@Query("session_id") String session_id,
                               @Body UpdateGroupNameSwitchRequest request,
                               Callback<MembersFromChatGroupResponse> response);
    /**
     * Third user of setToChatGroup.php, with a SetMeCreatorOrAdminRequest body and the shared
     * MembersFromChatGroupResponse reply.
     */
    @POST("/rest_api/setToChatGroup.php")
    public void setMeCreatorOrAdmin(@Query("session_id") String session_id,
                               @Body SetMeCreatorOrAdminRequest request,
                               Callback<MembersFromChatGroupResponse> response);
    /**
     * The path is deleteMemberFromChatGroup.php in the singular, while the method name is plural.
     * The body class, DeleteMembersRequest, is what is sent.
     */
    @POST("/rest_api/deleteMemberFromChatGroup.php")
    public void deleteMembersFromChatGroup(@Query("session_id") String session_id,
                                           @Body DeleteMembersRequest request,
                                           Callback<DeleteMembersResponse> response);
    /**
     * Posts a SearchUserRequest to searchUserByParam.php. searchUserByParamV2 further down uses
     * its own V2 request and reply classes.
     */
    @POST("/rest_api/searchUserByParam.php")
    public void searchUserByParam(@Query("session_id") String session_id,
                                  @Body SearchUserRequest request,
                                  Callback<SearchUserResponse> response);
    /**
     * getContactsFromChatGroup and getContactsFromChatGroup1 send the same UserCorpStaffRequest.
     * The first posts to contactsFromChatGroup.php and reads ContactsFromChatGroupResponse; the
     * second posts to the V2 script and reads ContactsFromChatGroupResponse1.
     */
    @POST("/rest_api/contactsFromChatGroup.php")
    public void getContactsFromChatGroup(@Query("session_id") String session_id,
                                         @Body UserCorpStaffRequest request,
                                         Callback<ContactsFromChatGroupResponse> response);

    /**
     * Posts to contactsFromChatGroupV2.php even though the method name ends in 1. Its reply is
     * ContactsFromChatGroupResponse1.
     */
    @POST("/rest_api/contactsFromChatGroupV2.php")
    public void getContactsFromChatGroup1(@Query("session_id") String session_id,
                                         @Body UserCorpStaffRequest request,
                                         Callback<ContactsFromChatGroupResponse1> response);
    /**
     * Shares searchNonFdUsersByContacts.php with getContactNew further down. Both send
     * UsersByContactsRequest; this one reads RecommendFriendResponse and the other
     * UsersByContactsNewResponse.
     */
    @POST("/rest_api/searchNonFdUsersByContacts.php")
    public void getRecommendFriend(@Query("session_id") String session_id,
                                   @Body UsersByContactsRequest request,
                                   Callback<RecommendFriendResponse> response);
    /**
     * Same UsersByContactsRequest as the searchNonFdUsersByContacts calls, but posted to
     * searchUsersByContacts.php and read as UsersByContactsResponse.
     */
    @POST("/rest_api/searchUsersByContacts.php")
    public void searchUsersByContacts(@Query("session_id") String session_id,
                                   @Body UsersByContactsRequest request,
                                   Callback<UsersByContactsResponse> response);

    /**
     * V2 script of searchNonFdUsersByContacts. It reads the same UsersByContactsNewResponse as
     * getContactNew, so one reply model covers both scripts.
     */
    @POST("/rest_api/searchNonFdUsersByContactsV2.php")
    public void getContactNewV2(@Query("session_id") String session_id,
                                @Body UsersByContactsRequest request,
                                Callback<UsersByContactsNewResponse> response);

    /**
     * getUserCorpStaff and getUserCorpStaffV2 send the same UserCorpStaffRequest. The first reads
     * UserCorpStaffResponse, the V2 call reads UserCorpStaffResponse1.
     */
    @POST("/rest_api/getUserCorpStaff.php")
    public void getUserCorpStaff(@Query("session_id") String session_id,
                                 @Body UserCorpStaffRequest request,
                                 Callback<UserCorpStaffResponse> response);

    /**
     * Posts to getUserCorpStaffV2.php; only its reply class differs from getUserCorpStaff.
     */
    @POST("/rest_api/getUserCorpStaffV2.php")
    public void getUserCorpStaffV2(@Query("session_id") String session_id,
                                 @Body UserCorpStaffRequest request,
                                 Callback<UserCorpStaffResponse1> response);

    /**
     * Reads the same UserCorpStaffResponse as getUserCorpStaff but sends only an EmptyRequest
     * body, to getUserCorpStaff_duty.php.
     */
    @POST("/rest_api/getUserCorpStaff_duty.php")
    public void getUserCorpStaff_duty(@Query("session_id") String session_id,
                                 @Body EmptyRequest emptyRequest,
                                 Callback<UserCorpStaffResponse> response);


    /**
     * The reply type is written fully qualified because the imported contact.bean.UserCorpResponse
     * already takes the short name. This call posts a UserCorpRequest to getUserCorp.php and reads
     * the boardfragment model, unlike getUserCorp and getUserCorp1.
     */
    @POST("/rest_api/getUserCorp.php")
    public void getUserCorp_board(@Query("session_id") String session_id,
                                  @Body UserCorpRequest request,
                                  Callback<com.garrania.boardfragment.bean.UserCorpResponse> response);

    /**
     * Posts a UserPostRequest to getPUserPost.php and reads UserPostResponse.
     */
    @POST("/rest_api/getPUserPost.php")
    public void getPUserPost(@Query("session_id") String session_id,
                             @Body UserPostRequest request,
                             Callback<UserPostResponse> response);
    /**
     * Has no body; only the session id is sent. The reply is converted into UsersGroupResponse.
     */
    @POST("/rest_api/getUsersGroupChatList.php")
    public void getUsersGroupChatList(@Query("session_id") String session_id,
                                      Callback<UsersGroupResponse> response);

    /**
     * Posts a BarInRequest to brainTreePayment.php and reads BarInResponse. Both model classes
     * come from the braintree package of this app.
     */
    @POST("/rest_api/brainTreePayment.php")
    public void getBrainTreePay(@Query("session_id") String session_id,
                                @Body BarInRequest request,
                                Callback<BarInResponse> response);
    /**
     * Posts the calendar bean ListRequest to getNoticeChatList.php and reads ListResult.
     */
    @POST("/rest_api/getNoticeChatList.php")
    public void getCalendarListResponseResult(@Query("session_id") String session_id,
                                             @Body ListRequest request,
                                             Callback<ListResult> response);

    /**
     * Posts a NoticeRequest to getNoticeChatForum.php and reads NoticeResult.
     */
    @POST("/rest_api/getNoticeChatForum.php")
    public void getNoticeResponseResult(@Query("session_id") String session_id,
                                              @Body NoticeRequest request,
                                              Callback<NoticeResult> response);
    /**
     * Takes the body before the session id; Retrofit goes by annotations, so only the calling
     * order is affected.
     */
    @POST("/rest_api/newsFeeds_getUnseenCount.php")
    public void getUnseenCount(@Body GetUnseenCountRequest request,
                               @Query("session_id") String session_id,
                              Callback<GetUnseenCountResult> response);

    /**
     * The body is declared as Object, so any instance compiles here, and the converter serializes
     * whatever is passed. The parameter type gives no help in building the right body for
     * getTaskSearchKeys.php.
     */
    @POST("/rest_api/getTaskSearchKeys.php")
    public void getTaskSearchKeys(@Query("session_id") String session_id,
                               @Body Object request,
                               Callback<SearchKeysResponse> response);

    /**
     * Like getTaskSearchKeys, the body is typed Object. Only the reply class,
     * SearchMemberResponse, is fixed by the declaration.
     */
    @POST("/rest_api/getTaskSearchMembers.php")
    public void getTaskSearchMembers(@Query("session_id") String session_id,
                                  @Body Object request,
                                  Callback<SearchMemberResponse> response);

    /**
     * Uses the nested DeleteTaskKeys request and reply pair to remove entries. The keys are listed
     * through getTaskSearchKeys above.
     */
    @POST("/rest_api/deleteTaskSearchKeys.php")
    public void deleteTaskSearchKeys(@Query("session_id") String session_id,
                                  @Body DeleteTaskKeys.DeleteTaskKeysRequest request,
                                  Callback<DeleteTaskKeys.DeleteTaskKeysResponse> response);
    /**
     * Body typed Object again; getTaskSenderCorp.php's reply is converted into
     * TaskSenderCorpResponse.
     */
    @POST("/rest_api/getTaskSenderCorp.php")
    public void getTaskSenderCorp(@Query("session_id") String session_id,
                                  @Body Object request,
                                  Callback<TaskSenderCorpResponse> response);
    /**
     * Body typed Object. It reads the same MatterTagResponse class as getMatterTags and the
     * tagsGetChatgroup overloads, so one model parses tag lists from several scripts.
     */
    @POST("/rest_api/tags_get_calendar.php")
    public void getTagsCalendar(@Query("session_id") String session_id,
                                  @Body Object request,
                                  Callback<MatterTagResponse> response);

    /**
     * Sends an EmptyRequest body to tags_get_doc.php and reads TagsGetDocResponse.
     */
    @POST("/rest_api/tags_get_doc.php")
    public void tagsGetDoc(@Query("session_id") String session_id,
                                  @Body EmptyRequest request,
                                  Callback<TagsGetDocResponse> response);

    /**
     * Reuses the GetTaskRequest body of getTask, posted to docGetConfirm.php, and reads
     * ConfirmTaskResult instead of GetTaskResult.
     */
    @POST("/rest_api/docGetConfirm.php")
    public void confirmTask(@Body GetTaskRequest request,
                          @Query("session_id") String session_id,
                          Callback<ConfirmTaskResult> response);

    /**
     * The reply is converted into GetTaskResult, the same class getTask reads. The body is a
     * SubmitTaskRequest and comes before the session id.
     */
    @POST("/rest_api/docSubmit.php")
    public void submitTask(@Body SubmitTaskRequest request,
                           @Query("session_id") String session_id,
                         Callback<GetTaskResult> response);

    /**
     * Sends a BlankClass body; searchAvailableEventResult is a model class whose name begins in
     * lower case.
     */
    @POST("/rest_api/searchAvailableEvent.php")
    public void searchAvailableEvent(@Query("session_id") String session_id,
                            @Body BlankClass blankClass,
                            Callback<searchAvailableEventResult> response);
    /**
     * Posts to getDocsChatListV7.php whatever the V5 in the method name says.
     * getDformDiscussionList further down posts to the same script with its own request and reply
     * classes.
     */
    @POST("/rest_api/getDocsChatListV7.php")
    public void getChatNewListV5(@Query("session_id") String session_id,
                                  @Body ChatListNewRequest chatListRequest,
                                  Callback<ChatListNewResponse> response);

    //get customer service list
    @POST("/rest_api/getCustomerService.php")
    public void getCustomerService(@Query("session_id") String session_id,
                                 @Body CustomerServiceRequest serviceRequest,
                                 Callback<CustomerServiceResponse> response);

    /**
     * setDocTaskRefused, setDocTaskAccepted, setDocTaskComplete and setDocTaskFinish all post a
     * SetDocTaskRequest and read SetDocTaskResponse. Each posts to its own script.
     */
    @POST("/rest_api/setDocTaskRefused.php")
    public void setDocTaskRefused(@Query("session_id") String session_id,
                                @Body SetDocTaskRequest request,
                                  Callback<SetDocTaskResponse> response);

    /**
     * Same request and reply classes as setDocTaskRefused, posted to setDocTaskAccepted.php.
     */
    @POST("/rest_api/setDocTaskAccepted.php")
    public void setDocTaskAccepted(@Query("session_id") String session_id,
                                  @Body SetDocTaskRequest request,
                                   Callback<SetDocTaskResponse> response);
    /**
     * One of five methods on setDocTask.php, with attendTodo, setExeTimeDocTask, updateMatter and
     * updateMatterColor. Each sends its own request class, and this one reads IssueWorkResponse, a
     * reply class it shares with setExeTimeDocTask.
     */
    @POST("/rest_api/setDocTask.php")
    public void setDocTask(@Query("session_id") String session_id,
                                  @Body SetDocTaskModifyRequest request,
                                   Callback<IssueWorkResponse> response);

    /**
     * Posts a SetDocTaskRequest to setDocTaskComplete.php; setDocTaskFinish below posts the same
     * classes to setDocTaskFinish.php.
     */
    @POST("/rest_api/setDocTaskComplete.php")
    public void setDocTaskComplete(@Query("session_id") String session_id,
                           @Body SetDocTaskRequest request,
                                   Callback<SetDocTaskResponse> response);
    /**
     * Shares setDocTaskFinish.php with setMatterFinish, which sends a SetMatterRequest instead of
     * a SetDocTaskRequest. Both read SetDocTaskResponse.
     */
    @POST("/rest_api/setDocTaskFinish.php")
    public void setDocTaskFinish(@Query("session_id") String session_id,
                                   @Body SetDocTaskRequest request,
                                   Callback<SetDocTaskResponse> response);
    /**
     * The body is a DocTaskUncompletedRequest, unlike the SetDocTaskRequest of the neighbouring
     * status calls. The reply class is the same SetDocTaskResponse.
     */
    @POST("/rest_api/setDocTaskUncompleted.php")
    public void setDocTaskUncompleted(@Query("session_id") String session_id,
                                        @Body DocTaskUncompletedRequest request,
                                        Callback<SetDocTaskResponse> response);
    //set matter finish
    @POST("/rest_api/setDocTaskFinish.php")
    public void setMatterFinish(@Query("session_id") String session_id,
                                        @Body SetMatterRequest request,
                                        Callback<SetDocTaskResponse> response);
    //set matter restart
    @POST("/rest_api/setDocTaskRestart.php")
    public void setMatterRestart(@Query("session_id") String session_id,
                              @Body SetMatterRequest request,
                              Callback<SetDocTaskResponse> response);
    /**
     * Shares docTaskDelete.php with deleteMatter. This one sends a DocTaskRestartRequest, the same
     * body class used by setDocTaskRestart, favouriteTask and setDocTaskRecover.
     */
    @POST("/rest_api/docTaskDelete.php")
    public void docTaskDelete(@Query("session_id") String session_id,
                                 @Body DocTaskRestartRequest request,
                                 Callback<SetDocTaskResponse> response);

    /**
     * Shares setDocTaskRestart.php with setMatterRestart, which sends a SetMatterRequest. Both
     * read SetDocTaskResponse.
     */
    @POST("/rest_api/setDocTaskRestart.php")
    public void setDocTaskRestart(@Query("session_id") String session_id,
                                  @Body DocTaskRestartRequest request,
                                  Callback<SetDocTaskResponse> response);

    /**
     * Posts a DocTaskRestartRequest to favourite_task.php and reads TaskFavourateResponse.
     * cancelFavouriteTask posts to favourites_delete_task.php with another request class.
     */
    @POST("/rest_api/favourite_task.php")
    public void favouriteTask(@Query("session_id") String session_id,
                              @Body DocTaskRestartRequest request,
                              Callback<TaskFavourateResponse> response);
    /**
     * Posts a SearchTaskRequest to searchTaskByParam.php and reads the shared
     * DocTaskResponse.DocTaskResponse1 task list model.
     */
    @POST("/rest_api/searchTaskByParam.php")
    public void searchTaskByParam(@Query("session_id") String session_id,
                              @Body SearchTaskRequest request,
                              Callback<DocTaskResponse.DocTaskResponse1> response);
    /**
     * Posts a MoveDocTaskRequest to moveDocTask.php and reads MoveDocTaskResponse.
     */
    @POST("/rest_api/moveDocTask.php")
    public void moveDocTask(@Query("session_id") String session_id,
                              @Body MoveDocTaskRequest request,
                              Callback<MoveDocTaskResponse> response);

    /**
     * fb_login and login_fb send the same LoginFacebookRequest and read LoginWxResult. They post
     * to fb_login.php and login_fb.php respectively.
     */
    @POST("/rest_api/fb_login.php")
    public void fb_login(@Query("session_id") String session_id,
                               @Body LoginFacebookRequest registerWXFBRequest,
                               Callback<LoginWxResult> response);

    /**
     * Same classes as fb_login but posted to login_fb.php. The body parameter is named
     * registerWXFBRequest even though its type is LoginFacebookRequest.
     */
    @POST("/rest_api/login_fb.php")
    public void login_fb(@Query("session_id") String session_id,
                         @Body LoginFacebookRequest registerWXFBRequest,
                         Callback<LoginWxResult> response);

    /**
     * getNewsFeedList, getNewsFeedListV2 and getNewsFeedList1 all send a GetNewsFeedListRequest
     * and read GetNewsFeedListResult. The announcementsGet overload further down reuses this pair
     * on announcements_get.php.
     */
    @POST("/rest_api/getNewsFeedList.php")
    public void getNewsFeedList(@Query("session_id") String session_id,
                                 @Body GetNewsFeedListRequest request,
                                 Callback<GetNewsFeedListResult> response);

    /**
     * Posts to getNewsFeedListV2.php; the request and reply classes match getNewsFeedList, so only
     * the path changes.
     */
    @POST("/rest_api/getNewsFeedListV2.php")
    public void getNewsFeedListV2(@Query("session_id") String session_id,
                                @Body GetNewsFeedListRequest request,
                                Callback<GetNewsFeedListResult> response);


    /**
     * Same path and models as getNewsFeedList but sends no session id at all. The
     * GetNewsFeedListRequest body is the only input.
     */
    @POST("/rest_api/getNewsFeedList.php")
    public void getNewsFeedList1(@Body GetNewsFeedListRequest request,
                                 Callback<GetNewsFeedListResult> response);

    /**
     * Shares logInfo.php with logInfo further down. This one sends a LogInformationRequest and
     * reads BaseResult; the other sends a LogInfoRequest and reads LogInfoResult.
     */
    @POST("/rest_api/logInfo.php")
    void logInformation(@Query("session_id") String sessionId,
                        @Body LogInformationRequest request,
                        Callback<BaseResult> response);

    /**
     * setNewsFeed and setNewsFeed1 send the same SetNewsFeedRequest to setNewsFeed.php. They
     * differ only in reply class: SetNewsFeedResult here, DocSaveSubmitResult in setNewsFeed1.
     */
    @POST("/rest_api/setNewsFeed.php")
    void setNewsFeed(@Query("session_id") String sessionId,
                        @Body SetNewsFeedRequest request,
                     Callback<SetNewsFeedResult> response);

    /**
     * Reads the same DocSaveSubmitResult that docSaveSubmit reads, so one model covers replies
     * from two scripts.
     */
    @POST("/rest_api/setNewsFeed.php")
    void setNewsFeed1(@Query("session_id") String sessionId,
                     @Body SetNewsFeedRequest request,
                     Callback<DocSaveSubmitResult> response);

    /**
     * Posts a RegisterUserRequest to user_verifyCode.php and reads RegisterUserResponse, the pair
     * used by registerUser and mobileLogin on their own scripts.
     */
    @POST("/rest_api/user_verifyCode.php")
    void loginReg(@Query("session_id") String sessionId, @Body RegisterUserRequest request, Callback<RegisterUserResponse> response);

    /**
     * Posts a GetNewsFeedRequest to getNewsFeed.php and reads GetNewsFeedResult.
     */
    @POST("/rest_api/getNewsFeed.php")
    public void getNewsFeed(@Query("session_id") String sessionId,
                              @Body GetNewsFeedRequest request,
                            Callback<GetNewsFeedResult> response);
    /**
     * Posts a DeleteNewsFeedRequest1 to deleteNewsFeed.php and reads a BaseResult.
     * newsFeedDelforumnote further down deletes through a different script.
     */
    @POST("/rest_api/deleteNewsFeed.php")
    void deleteNewsFeed(@Query("session_id") String sessionId, @Body DeleteNewsFeedRequest1 requestF, Callback<BaseResult> response);

    /**
     * collectId is a String query parameter alongside the session id, and a null value drops it
     * from the URL. The AddCollectElemRequest itself goes in the body.
     */
    @POST("/rest_api/addCollectElem_binary.php")
    void addCollectElem_binary(@Query("session_id") String sessionId,
                               @Query("collectId") String collectId,
                           @Body AddCollectElemRequest request,
                           Callback<AddCollectElemResponse> response);

    /**
     * Posts a CollectRequest to getCollect.php and reads CollectResult, the same reply class
     * getChatForumFiles reads.
     */
    @POST("/rest_api/getCollect.php")
    void getCollect(@Query("session_id") String sessionId,
                    @Body CollectRequest request,
                               Callback<CollectResult> response);

    /**
     * Has no body; only the session id is sent to addCollection.php. The reply is converted into
     * AddCollectionResult.
     */
    @POST("/rest_api/addCollection.php")
    void addCollection(@Query("session_id") String sessionId,
                               Callback<AddCollectionResult> response);

    /**
     * Posts a SetCollectionRequest to setCollection.php and reads SetCollectionResult.
     */
    @POST("/rest_api/setCollection.php")
    void setCollection(@Query("session_id") String sessionId,
                               @Body SetCollectionRequest request,
                                        Callback<SetCollectionResult> response);

    //set collect element
    @POST("/rest_api/setCollectElem.php")
    void setCollectElem(@Query("session_id") String sessionId,
                       @Body SetCollectElemRequest request,
                       Callback<SetCollectElemResult> response);

    //get collect elements
    @POST("/rest_api/getCollectElems.php")
    void getCollectElems(@Query("session_id") String sessionId,
                        @Body CollectElemsRequest request,
                        Callback<CollectElemsResult> response);
    //delete collect elements
    @POST("/rest_api/deleteCollectElem.php")
    void deleteCollectElems(@Query("session_id") String sessionId,
                         @Body CollectDeleteRequest request,
                         Callback<CollectDeleteResult> response);

    //delete collect elements
    @POST("/rest_api/deleteCollectElem.php")
    void deleteCollectElemsByIds(@Query("session_id") String sessionId,
                            @Body CollectDeleteByIdsRequest request,
                            Callback<CollectDeleteResult> response);

    //set collect sort
    @POST("/rest_api/setCollectionElemSort.php")
    void setCollectionElemSort(@Query("session_id") String sessionId,
                            @Body CollectSortRequest request,
                               Callback<CollectSortResponse> response);
    //move or copy collect elements
    @POST("/rest_api/setCollectElem.php")
    void moveOrCopyCollectElems(@Query("session_id") String sessionId,
                            @Body MoveOrCopyCollectElemsRequest request,
                            Callback<SetCollectElemResult> response);

    //add comment to a collection
    @POST("/rest_api/addComment_base64.php")
    void uploadCommentBase64_collect(@Query("session_id") String sessionId,
                               @Query("type") String type,
                               @Query("fileName") String fileName,
                               @Query("collectId") String collectId,
                               @Query("sortorder") String sortorder,
                               @Query("onlyGetElem") boolean onlyGetElem,
                               @Body CommentRequest request,
                               Callback<CommentResponse2> response);

    //replace one added comment in collections
    @POST("/rest_api/addComment_base64.php")
    void uploadCommentBase64_replace(@Query("session_id") String sessionId,
                                     @Query("type") String type,
                                     @Query("fileName") String fileName,
                                     @Query("collectId") String collectId,
                                     @Query("sortorder") int sortorder,
                                     @Query("wfcollectelem_id") int wfcollectelem_id,
                                     @Query("wfemltableid") int wfemltableid,
                                   @Query("onlyGetElem") boolean onlyGetElem,
                               @Body CommentRequest request,
                               Callback<CommentResponse2> response);
    //upload large file in blocks
    @POST("/rest_api/upload_file_block.php")
    void uploadFileBlock(@Query("session_id") String sessionId,
                                 @Query("type") String type,
                                 @Query("file_name") String fileName,
                                 @Query("collect_id") String collect_id,
                                 @Query("formdocid") String formdocid,
                                 @Query("file_block") int file_block,
                                 @Query("file_block_total") int file_block_total,
                                 @Query("file_md5") String file_block_mdf,
                                 @Query("file_rmk") String file_rmk,
                                               @Body UploadFileBlock.UploadFileBlockRequest request,
                                 Callback<UploadFileBlock.UploadFileBlockResponse> response);

    /**
     * Shares addDoc.php with addDoc1, with the same model AddDocRequest body.
     */
    @POST("/rest_api/addDoc.php")
    void addDoc(@Query("session_id") String sessionId,@Body AddDocRequest addDocRequest,
                               Callback<AddDocResponse> response);

    /**
     * Both post to addDoc.php but read different reply classes.
     */
    @POST("/rest_api/addDoc.php")
    void addDoc1(@Query("session_id") String sessionId,@Body com.garrania.model.AddDocRequest addDocRequest,
                Callback<AddDocResult> response);

    /**
     * The body is declared before the session id. The reply class, DocSaveSubmitResult, is also
     * read by setNewsFeed1.
     */
    @POST("/rest_api/docSaveSubmit.php")
    void docSaveSubmit(@Body DocSaveSubmitRequest request,
                         @Query("session_id") String session_id,
                         Callback<DocSaveSubmitResult> response);


    /**
     * fileName and setType go in the query string, and the UploadPictureRequest goes in the body.
     * uploadPictureBase64 further down uses the same body and reply classes with an extra docId.
     */
    @POST("/rest_api/setUserProfilePicture_base64.php")
    public void setUserProfilePictureBase64(@Query("session_id") String sessionId,
                                            @Query("fileName") String fileName,
                                            @Query("setType") String setType,
                                            @Body UploadPictureRequest request,
                                            Callback<UploadPictureResponse> response);
    /**
     * The parameter is named account though its type is ChangePasswordRequest. The reply is a
     * plain BaseResult.
     */
    @POST("/rest_api/changePassword.php")
    void changePassword(@Query("session_id") String sessionId,
                                 @Body ChangePasswordRequest account, Callback<BaseResult> baseCallback);
    /**
     * Posts an MD5Entity to logout.php and reads LogoutResponse. logoutSessionid further down
     * posts a LogoutSessionidRequest to logout_sessionid.php.
     */
    @POST("/rest_api/logout.php")
    void logout(@Query("session_id") String sessionId,
                                 @Body MD5Entity mD5Entity, Callback<LogoutResponse> response);

    /**
     * Uses the same MD5Entity body as logout, posted to isSetPassword.php, and reads
     * IsSetPasswordResult.
     */
    @POST("/rest_api/isSetPassword.php")
    void isSetPassword(@Query("session_id") String sessionId,
                @Body MD5Entity mD5Entity, Callback<IsSetPasswordResult> response);

    /**
     * Has no body; only the session id is sent. setUserAccountProfile below writes through
     * setUserAccountProfile.php.
     */
    @POST("/rest_api/getUserAccountProfile.php")
    void getUserAccountProfile(@Query("session_id") String sessionId,
                               Callback<GetUserAccountResult> response);

    /**
     * Posts a SetUserAccountProfileRequest and reads only a BaseResult.
     */
    @POST("/rest_api/setUserAccountProfile.php")
    void setUserAccountProfile(@Query("session_id") String sessionId,
                               @Body SetUserAccountProfileRequest request,
                               Callback<BaseResult> response);

    /**
     * First of three calls on getOtherUserAccountProfile.php with the same UserAccountRequest.
     * They read UserAccountResponse, UserAccountObjResponse and a plain Object respectively.
     */
    @POST("/rest_api/getOtherUserAccountProfile.php")
    void getOtherUserAccount(@Query("session_id") String sessionId,
                               @Body UserAccountRequest request,
                               Callback<UserAccountResponse> response);
    /**
     * Same request and path as getOtherUserAccount; the reply is converted into
     * UserAccountObjResponse.
     */
    @POST("/rest_api/getOtherUserAccountProfile.php")
    void getOtherUserAccountObj(@Query("session_id") String sessionId,
                                    @Body UserAccountRequest request,
                                    Callback<UserAccountObjResponse> response);
    /**
     * Declares Callback<Object>, so no model class shapes the reply and the caller inspects
     * whatever structure the converter produces.
     */
    @POST("/rest_api/getOtherUserAccountProfile.php")
    void getOtherUserAccountObject(@Query("session_id") String sessionId,
                                    @Body UserAccountRequest request,
                                    Callback<Object> response);

    //includes the number of new friend requests
    @POST("/rest_api/friend_requests_getCount.php")
    void getFriendRequestsGetCount(@Query("session_id") String sessionId,
                                 @Body BlankClass request,
                                 Callback<FriendCountResponse> response);

    /**
     * Posts a FriendRequestListRequest to friendRequestList.php and reads FriendRequestListResult.
     */
    @POST("/rest_api/friendRequestList.php")
    void friendRequestList(@Query("session_id") String sessionId,
                                 @Body FriendRequestListRequest request,
                                 Callback<FriendRequestListResult> response);

    /**
     * Posts an AnswerFriendRequest and reads a BaseResult. The outgoing side is addFriendRequest.
     */
    @POST("/rest_api/answerFriendRequest.php")
    void answerFriendRequest(@Query("session_id") String sessionId,
                                 @Body AnswerFriendRequest request,
                                 Callback<BaseResult> response);

    /**
     * Posts a CarouselRequest to get_ec_scope_url.php and reads CarouselResult.
     */
    @POST("/rest_api/get_ec_scope_url.php")
    void getCarouselData(@Query("session_id") String sessionId,
                             @Body CarouselRequest request,
                             Callback<CarouselResult> response);

    /**
     * Posts an AddressRequest to get_location.php and reads GetAddressResult. updateMyAddress
     * below writes through set_std_loc.php.
     */
    @POST("/rest_api/get_location.php")
    void getAddress(@Query("session_id") String sessionId,
                         @Body AddressRequest request,
                         Callback<GetAddressResult> response);

    /**
     * Posts an UpdateLocationEntity and reads UpdateLocationEntityResult.
     */
    @POST("/rest_api/set_std_loc.php")
    void updateMyAddress(@Query("session_id") String sessionId,
                         @Body UpdateLocationEntity request,
                         Callback<UpdateLocationEntityResult> response);

    /**
     * One of eight methods posting to getDocTodoList.php, with getDocTdoList, getDocTodoAlarmList,
     * getDocTodoList_board, getDocTodoList_week, both landscape calls and
     * getDformDiscordFromRecent. Each pairs its own request class with a reply class.
     */
    @POST("/rest_api/getDocTodoList.php")
    public void getDocTodoList(@Query("session_id") String session_id,
                               @Body DocTodo.DocTodoRequest request,
                               Callback<DocTodo.DocTodoResponse> response);

    /**
     * Posts a ChatForumRequest to getChatForumV3.php and reads ChatForumResponse. getChatForum and
     * getStoresCustomChatForum use the same request and reply classes on their own scripts.
     */
    @POST("/rest_api/getChatForumV3.php")
    void getChatForumV3(@Query("session_id") String sessionId,
                                 @Body ChatForumRequest request,
                                 Callback<ChatForumResponse> response);

    //add comment
    @POST("/rest_api/addCommentV3.php")
    void addCommentOneV3(@Query("session_id") String sessionId,
                                  @Query("docId") String docId,
                                  @Body AddCommentOneRequest addCommentOneRequest,
                                  Callback<CommentResponse> response);

    //add comment
    @POST("/rest_api/addComment.php")
    void addCommentOne(@Query("session_id") String sessionId,
                                  @Query("docId") String docId,
                                  @Body AddCommentOneRequest addCommentOneRequest,
                                  Callback<CommentResponse> response);
    //add comment
    @POST("/rest_api/addComment_base64.php")
    void addCommenBase64One(@Query("session_id") String sessionId,
                       @Query("docId") String docId, @Query("fileName") String fileName,
                       @Body AddCommentOneBase64Request addCommentOneRequest,
                       Callback<CommentResponse> response);

    //add comment
    @POST("/rest_api/addComment_base64V2.php")
    public void addCommenBase64OneV2(@Query("session_id") String sessionId,
                            @Query("docId") String docId, @Query("fileName") String fileName,
                            @Body AddCommentOneBase64Request addCommentOneRequest,
                            Callback<CommentResponse> response);

    /**
     * Overloaded with the addComment further down, which adds maxId. Both put the comment text and
     * docId in the query string and send no body, so the text is URL-encoded into the address.
     */
    @POST("/rest_api/addComment.php")
    void addComment(@Query("session_id") String sessionId,
                                 @Query("comment") String comment,
                                 @Query("docId") String docId,
                                 Callback<CommentResponse> response);

    /**
     * Shares setChatMsgsIsRead.php with setAllRead further down. This one sends a
     * ChatMsgsIsReadRequest and reads ChatMsgsIsReadResponse; the other sends an EmptyRequest and
     * reads ReadedResponse.
     */
    @POST("/rest_api/setChatMsgsIsRead.php")
    void setChatMsgsIsRead(@Query("session_id") String sessionId,
                        @Body ChatMsgsIsReadRequest request,
                           Callback<ChatMsgsIsReadResponse> response);

    /**
     * Reuses the GetTaskRequest body of getTask and confirmTask, posted to docDelete.php, and
     * reads BaseResult.
     */
    @POST("/rest_api/docDelete.php")
    public void docDelete(@Query("session_id") String sessionId,
                          @Body GetTaskRequest request,
                          Callback<BaseResult> response);


    /**
     * Both the request and the reply are nested in DformFavourite; the body is the
     * DformFavouriteRequestF class.
     */
    @POST("/rest_api/dformFavourite.php")
    void dformFavourite(@Query("session_id") String sessionId,
                    @Body DformFavourite.DformFavouriteRequestF request,
                    Callback<DformFavourite.DformFavouriteResponse> response);

    /**
     * A GET call. Every input is a String query parameter and no session id is sent. The path is
     * joined to whatever endpoint the adapter was built with, so it reaches the intended place
     * service only through an adapter configured for that host. The ak and mcode values pass
     * through from the caller unchanged.
     */
    @GET("/place/v2")
    void getBaiduBussiness(@Query("ak") String ak,
                        @Query("mcode") String mcode,
                          @Query("location") String location,
                           @Query("page_size") String page_size,
                           @Query("page_num") String page_num,
                           @Query("radius") String radius,
                           @Query("scope") String scope,
                           @Query("output") String output,
                          @Query("query") String query,
                          Callback<GetBaiduPositionListResult> response);

    /**
     * Another GET with every input in the query string and no session id. appkey and sign are
     * passed through as given, and the path is resolved against the adapter's endpoint like every
     * other path here.
     */
    @GET("/v1/business/find_businesses")
    void getDianpingBussiness(@Query("appkey") String appkey,
                           @Query("sign") String sign,
                           @Query("latitude") String latitude,
                           @Query("longitude") String longitude,
                           @Query("sort") String sort,
                           @Query("limit") String limit,
                           @Query("offset_type") String offset_type,
                           @Query("out_offset_type") String out_offset_type,
                           @Query("platform") String platform,
                           @Query("page") String page,
                           Callback<GetDianpingPostionListResult> response);
    /**
     * getTagsEventAndDform and getTagsAndDform post to tags_get_dform.php with request and reply
     * classes nested in TagsEventGetDform and TagsGetDform respectively.
     */
    @POST("/rest_api/tags_get_dform.php")
    public void getTagsEventAndDform(@Query("session_id") String session_id,
                                @Body TagsEventGetDform.TagsEventGetDformRequest request,
                                Callback<TagsEventGetDform.TagseEventGetDformResponse> response);

    /**
     * Same script as getTagsEventAndDform; only the nested TagsGetDform request and reply classes
     * differ.
     */
    @POST("/rest_api/tags_get_dform.php")
    public void getTagsAndDform(@Query("session_id") String session_id,
                                @Body TagsGetDform.TagsGetDformRequest request,
                                Callback<TagsGetDform.TagsGetDformResponse> response);

    @POST("/rest_api/getDocTodoGroup.php")
    public void getDocTodoGroup(@Query("session_id") String session_id,
                                @Body TodoGroup.TodoGroupRequest request,
                                Callback<TodoGroup.TodoGroupResponse> response);

    /**
     * The body type is DformPageGetResponse.Selectjson, so a value taken from a dform page reply
     * can be posted directly; getDocTodoList_board does the same.
     */
    @POST("/rest_api/getDocTodoGroup.php")
    public void getDocTodoGroup_board(@Query("session_id") String session_id,
                                @Body DformPageGetResponse.Selectjson request,
                                Callback<TodoGroup.TodoGroupResponse> response);

    /**
     * Posts a GetDocTodoListRequest to getDocTodoList.php and reads GetDocTodoListResponse. The
     * method name is spelled Tdo.
     */
    @POST("/rest_api/getDocTodoList.php")
    public void getDocTdoList(@Query("session_id") String session_id,
                              @Body GetDocTodoListRequest request,
                              Callback<GetDocTodoListResponse> response);

    /**
     * Same script as getDocTdoList but with the alarm list request and reply classes.
     */
    @POST("/rest_api/getDocTodoList.php")
    public void getDocTodoAlarmList(@Query("session_id") String session_id,
                                    @Body GetDocTodoAlarmListRequest request,
                                    Callback<GetDocTodoAlarmListResponse> response);

    /**
     * Like setUserProfilePictureBase64, it sends fileName and setType as query values with an
     * UploadPictureRequest body, but it adds docId and posts to setChatGroupPicture_base64.php.
     */
    @POST("/rest_api/setChatGroupPicture_base64.php")
    public void uploadPictureBase64(@Query("session_id") String sessionId,
                                            @Query("fileName") String fileName,
                                            @Query("setType") String setType,
                                            @Query("docId") String docId,
                                            @Body UploadPictureRequest request,
                                            Callback<UploadPictureResponse> response);

    /**
     * Shares tags_get_corp.php with getNoteTags further down and sends the same GetNoteTagRequest.
     * This one reads UserPanel.UserPanelResponse; getNoteTags reads GetNoteTag.GetNoteTagResponse.
     */
    @POST("/rest_api/tags_get_corp.php")
    public void getSealLabel(@Query("session_id") String sessionId,
                       @Body GetNoteTag.GetNoteTagRequest getNoteTagRequest,
                       Callback<UserPanel.UserPanelResponse> response);

    /**
     * Shares logInfo.php with logInformation, but sends a LogInfoRequest and reads LogInfoResult
     * instead of BaseResult.
     */
    @POST("/rest_api/logInfo.php")
    public void logInfo(@Query("session_id") String sessionId,
                             @Body LogInfoRequest logInfoRequest,
                             Callback<LogInfoResult> response);

    /**
     * getStoresCustomChatForum and its V2 call send the same ChatForumRequest and read
     * ChatForumResponse. Only the script differs.
     */
    @POST("/rest_api/getStoresChatForum.php")
    public void getStoresCustomChatForum(@Query("session_id") String sessionId,
                        @Body ChatForumRequest chatForumRequest,
                        Callback<ChatForumResponse> response);

    /**
     * V2 script of getStoresCustomChatForum with identical model classes.
     */
    @POST("/rest_api/getStoresChatForumV2.php")
    public void getStoresCustomChatForumV2(@Query("session_id") String sessionId,
                                         @Body ChatForumRequest chatForumRequest,
                                         Callback<ChatForumResponse> response);

    /**
     * getOrderChatForum and its V2 call send a ChatForumRequest but read ChatOrderForumResponse,
     * unlike the other forum calls that read ChatForumResponse.
     */
    @POST("/rest_api/getOrderChatForum.php")
    public void getOrderChatForum(@Query("session_id") String sessionId,
                        @Body ChatForumRequest chatForumRequest,
                        Callback<ChatOrderForumResponse> response);

    /**
     * V2 script of getOrderChatForum with the same request and reply classes.
     */
    @POST("/rest_api/getOrderChatForumV2.php")
    public void getOrderChatForumV2(@Query("session_id") String sessionId,
                                  @Body ChatForumRequest chatForumRequest,
                                  Callback<ChatOrderForumResponse> response);

    /**
     * Posts a ChatForumRequest to getChatForum.php and reads ChatForumResponse, the same pair as
     * getChatForumV3.
     */
    @POST("/rest_api/getChatForum.php")
    public void getChatForum(@Query("session_id") String sessionId,
                              @Body ChatForumRequest chatForumRequest,
                              Callback<ChatForumResponse> response);

    /**
     * Sends the shared ChatForumRequest but reads NewsFeedBackResponse from getNewsFeedForum.php.
     */
    @POST("/rest_api/getNewsFeedForum.php")
    public void getNewsFeedForum(@Query("session_id") String sessionId,
                             @Body ChatForumRequest chatForumRequest,
                             Callback<NewsFeedBackResponse> response);

    /**
     * The body is a TaskForumRequest, although the parameter is named chatForumRequest; the reply
     * is the shared ChatForumResponse.
     */
    @POST("/rest_api/getTaskForum.php")
    public void getTaskForum(@Query("session_id") String sessionId,
                                 @Body TaskForumRequest chatForumRequest,
                                 Callback<ChatForumResponse> response);

    /**
     * Shares getChatForumComment.php with loadMoreComment. This one sends a
     * GetChatForumCommentRequest and reads GetChatForumCommentResult; loadMoreComment sends a
     * ChatMinRequest and reads CommentMinResponse.
     */
    @POST("/rest_api/getChatForumComment.php")
    public void getChatForumComment(@Query("session_id") String sessionId,
                                    @Body GetChatForumCommentRequest request,
                                    Callback<GetChatForumCommentResult> response);
    /**
     * loadMoreComment and loadMoreCommentV2 use the same ChatMinRequest and CommentMinResponse.
     * They post to getChatForumComment.php and getChatForumCommentV3.php respectively.
     */
    @POST("/rest_api/getChatForumComment.php")
    public void loadMoreComment(@Query("session_id") String sessionId,
                                    @Body ChatMinRequest request,
                                    Callback<CommentMinResponse> response);
    /**
     * Posts to getChatForumCommentV3.php even though the method name ends in V2.
     */
    @POST("/rest_api/getChatForumCommentV3.php")
    public void loadMoreCommentV2(@Query("session_id") String sessionId,
                                @Body ChatMinRequest request,
                                Callback<CommentMinResponse> response);
    /**
     * The body is typed Object, so the declaration does not constrain what is posted to
     * tags_get_project.php; the reply is converted into ProjectTagResponse.
     */
    @POST("/rest_api/tags_get_project.php")
    public void getProjectTags(@Query("session_id") String sessionId,
                                   @Body Object request,
                                   Callback<ProjectTagResponse> response);
    /**
     * Third call on getDocTaskList.php, after getMattersByTag and getArchiveMattersByTag. This one
     * sends a DocTaskRequestF and reads DocTaskResponse.DocTaskResponse1 rather than
     * MatterResponse.
     */
    @POST("/rest_api/getDocTaskList.php")
    public void getDocTaskList(@Query("session_id") String sessionId,
                                   @Body DocTaskRequestF request,
                                   Callback<DocTaskResponse.DocTaskResponse1> response);

    /**
     * addTaskComment and addTaskCommentMap both post an AddCommentOneRequest body to
     * addTaskComment.php. The map variant adds the comment text, xy and intzoom as query strings.
     */
    @POST("/rest_api/addTaskComment.php")
    public void addTaskComment(@Query("session_id") String sessionId,
                                      @Query("docId") String docId,
                                      @Query("fileName") String fileName,
                                      @Body AddCommentOneRequest addCommentOneRequest,
                                      Callback<CommentResponse> response);
    /**
     * Same script and body as addTaskComment. The comment text, xy and intzoom are URL-encoded
     * into the query exactly as passed, and a null one is left out.
     */
    @POST("/rest_api/addTaskComment.php")
    public void addTaskCommentMap(@Query("session_id") String sessionId,
                           @Query("comment") String comment,
                           @Query("docId") String docId,
                            @Query("fileName") String fileName,
                            @Query("xy") String xy,
                            @Query("intzoom") String intzoom,
                           @Body AddCommentOneRequest addCommentOneRequest,
                           Callback<CommentResponse> response);

    /**
     * Posts a TransferChatGroupRequest to transferChatGroup.php and reads
     * TransferChatGroupResponse.
     */
    @POST("/rest_api/transferChatGroup.php")
    public void transferChatGroup(@Query("session_id") String session_id,
                           @Body TransferChatGroupRequest request,
                           Callback<TransferChatGroupResponse> response);

    /**
     * Posts a FavouriteRequest to favourites_get.php and reads FavouriteResponse. historyGet reads
     * the same reply class from history_get.php.
     */
    @POST("/rest_api/favourites_get.php")
    public void getFavourites(@Query("session_id") String session_id,
                               @Body FavouriteRequest request,
                               Callback<FavouriteResponse> response);

    /**
     * Posts a FavouriteDelRequest to favourites_delete.php and reads FavouriteDelResponse.
     */
    @POST("/rest_api/favourites_delete.php")
    public void delFavouriteById(@Query("session_id") String session_id,
                                 @Body FavouriteDelRequest request,
                                 Callback<FavouriteDelResponse> response);

    /**
     * Reads FavouriteResponse, the same class getFavourites reads, so history and favourites
     * replies share one model. The body is a HistoryRequest.
     */
    @POST("/rest_api/history_get.php")
    public void historyGet(@Query("session_id") String session_id,
                                 @Body HistoryRequest request,
                                 Callback<FavouriteResponse> response);

    /**
     * Posts a NewsFeedFavouriteAddRequest to favourite_add.php and reads
     * NewsFeedFavouriteAddResult.
     */
    @POST("/rest_api/favourite_add.php")
    public void favouriteAdd(@Query("session_id") String session_id,
                              @Body NewsFeedFavouriteAddRequest favouriteAddRequest,
                              Callback<NewsFeedFavouriteAddResult> response);

    //set blacklist
    @POST("/rest_api/user_blacklist.php")
    public void userBlackList(@Query("session_id") String session_id,
                           @Body UserBlackList.UserBlackListRequest request,
                           Callback<UserBlackList.UserBlackListResponse> response);
    /**
     * Request and reply are nested in UserSetSuggest; the call posts to user_setSuggest.php.
     */
    @POST("/rest_api/user_setSuggest.php")
    public void setUserSuggest(@Query("session_id") String session_id,
                              @Body UserSetSuggest.UserSetSuggestRequest request,
                              Callback<UserSetSuggest.UserSetSuggestResponse> response);

    //change language
    @POST("/rest_api/user_changeLanguage.php")
    public void userChangeLanguage(@Query("session_id") String session_id,
                               @Body UserChangeLanguageRequest request,
                               Callback<BaseResponse> response);

    //delete instant messages
    @POST("/rest_api/deleteInstantMsgs.php")
    public void deleteInstantMsgs(@Query("session_id") String session_id,
                               @Body SetSystemRequest request,
                               Callback<SetSystemResponse> response);

    /**
     * One of four methods on dformSet.php, with deleteDform, addPlayList and setDform. Each sends
     * its own request class. copyDform, deleteDform and setDform read DformSetResponse;
     * addPlayList reads AddPlayListResponse.
     */
    @POST("/rest_api/dformSet.php")
    public void copyDform(@Query("session_id") String session_id,
                               @Body CopyDformRequest request,
                               Callback<DformSetResponse> response);

    /**
     * Same script and reply class as copyDform; the body is a DeleteDformRequest.
     */
    @POST("/rest_api/dformSet.php")
    public void deleteDform(@Query("session_id") String session_id,
                               @Body DeleteDformRequest request,
                               Callback<DformSetResponse> response);

    /**
     * Posts to dformSetPersonal.php with request and reply classes nested in SortDform.
     */
    @POST("/rest_api/dformSetPersonal.php")
    public void sortDform(@Query("session_id") String session_id,
                                 @Body SortDform.SortDformRequest request,
                                 Callback<SortDform.SortDformResponse> response);

    /**
     * Shares the SetSystemRequest body and SetSystemResponse reply with deleteInstantMsgs but
     * posts to setInstantMsgsIsRead.php.
     */
    @POST("/rest_api/setInstantMsgsIsRead.php")
    public void setInstantMsgsIsRead(@Query("session_id") String session_id,
                          @Body SetSystemRequest request,
                          Callback<SetSystemResponse> response);

    /**
     * Sends a DformGetRequest2, the same body class getDformByDformId posts to dformGet.php, and
     * reads a BaseResponse from the log package.
     */
    @POST("/rest_api/dformSetUser.php")
    public void dformSetUser(@Query("session_id") String session_id,
                          @Body DformGetRequest2 request,
                          Callback<BaseResponse> response);
    /**
     * Request and reply are nested in DformFav; the call posts to dformGetFav.php.
     */
    @POST("/rest_api/dformGetFav.php")
    public void getFavDforms(@Query("session_id") String session_id,
                             @Body DformFav.DformFavRequest request,
                             Callback<DformFav.DformFavResponse> response);

    /**
     * Posts to dformUserlogGet.php with request and reply classes nested in DformUserLog.
     */
    @POST("/rest_api/dformUserlogGet.php")
    public void dformUserlogGet(@Query("session_id") String session_id,
                                @Body DformUserLog.DformUserLogRequest request,
                                Callback<DformUserLog.DformUserLogResponse> response);
    /**
     * Posts a DformBlockTypeGetRequest to dformBlockTypeGet.php and reads
     * DformBlockTypeGetResponse.
     */
    @POST("/rest_api/dformBlockTypeGet.php")
    public void getDformBlockType(@Query("session_id") String session_id,
                                @Body DformBlockTypeGetRequest request,
                                Callback<DformBlockTypeGetResponse> response);

    /**
     * Sends a DformPageGetResponse.Selectjson body to getDocTodoList.php and reads MatterResponse,
     * the reply class of the getDocTaskList.php matter calls.
     */
    @POST("/rest_api/getDocTodoList.php")
    public void getDocTodoList_board(@Query("session_id") String session_id,
                                 @Body DformPageGetResponse.Selectjson request,
                                 Callback<MatterResponse> response);

    @POST("/rest_api/getDocTodoList.php")
    public void getDocTodoList_week(@Query("session_id") String session_id,
                                 @Body TodoWeekRequest request,
                                 Callback<TodoWeekResponse> response);

    @POST("/rest_api/getDocTodoList.php")
    public void getDocTodoList_landscape(@Query("session_id") String session_id,
                                    @Body TodoInner.TodoInnerRequestF request,
                                    Callback<MatterResponse> response);
    /**
     * Same body and path as getDocTodoList_landscape; only the reply model differs.
     */
    @POST("/rest_api/getDocTodoList.php")
    public void getDocTodoList_landscape2(@Query("session_id") String session_id,
                                         @Body TodoInner.TodoInnerRequestF request,
                                         Callback<DocTaskResponse.DocTaskResponse1> response);

    /**
     * Sends a SetDocTaskRequest, the body class of the task status calls, to getDocTask.php, and
     * reads DocTaskSingleResponse.
     */
    @POST("/rest_api/getDocTask.php")
    public void getDocTask(@Query("session_id") String session_id,
                         @Body SetDocTaskRequest request,
                         Callback<DocTaskSingleResponse> response);

    @POST("/rest_api/getDocFields.php")
    public void getDocFields(@Query("session_id") String session_id,
                           @Body  TodoDocFileds.GetDocFieldsRequest request,
                           Callback<TodoDocFileds.GetDocFieldsResponse> response);
    /**
     * Posts the nested SetDocFieldsRequestF to setDocField.php. The script name is singular while
     * the read call is getDocFields.
     */
    @POST("/rest_api/setDocField.php")
    public void setDocField(@Query("session_id") String session_id,
                             @Body TodoDocFileds.SetDocFieldsRequestF request,
                             Callback<TodoDocFileds.SetDocFieldsResponse> response);

    /**
     * Posts to sortDocField.php with the nested SortDocFieldsRequest and SortDocFieldsResponse.
     */
    @POST("/rest_api/sortDocField.php")
    public void sortDocField(@Query("session_id") String session_id,
                                @Body TodoDocFileds.SortDocFieldsRequest request,
                                Callback<TodoDocFileds.SortDocFieldsResponse> response);
    /**
     * Posts a PicInvDetailRequest and reads SetPicInvDetailResponse. getPicInvDetail below reads
     * with PicInvDetailRequestF.
     */
    @POST("/rest_api/setPicInvDetail.php")
    public void setPicInvDetail(@Query("session_id") String session_id,
                                     @Body PicInvDetailRequest request,
                                     Callback<SetPicInvDetailResponse> response);
    /**
     * Posts a PicInvDetailRequestF to getPicInvDetail.php and reads GetPicInvDetailResponse.
     */
    @POST("/rest_api/getPicInvDetail.php")
    public void getPicInvDetail(@Query("session_id") String session_id,
                                @Body PicInvDetailRequestF request,
                                Callback<GetPicInvDetailResponse> response);

    /**
     * Another setDocTask.php call. Its nested AttendTodo request and reply classes differ from the
     * other four methods on the same script.
     */
    @POST("/rest_api/setDocTask.php")
    public void attendTodo(@Query("session_id") String session_id,
                                 @Body AttendTodo.AttendTodoRequest request,
                                 Callback<AttendTodo.AttendTodoResponse> response);

    /**
     * One of four methods on dformGet.php, with getDform, getDformByDformId and getDformDiscord.
     * This one uses the nested BoardClassify request and reply classes.
     */
    @POST("/rest_api/dformGet.php")
    public void getDformClassify(@Query("session_id") String session_id,
                               @Body BoardClassify.BoardClassifyRequest request,
                               Callback<BoardClassify.BoardClassifyResponse> response);

    /**
     * Posts a UrlRequest to get_ec_mall_strtourl.php and reads UrlResponse.
     */
    @POST("/rest_api/get_ec_mall_strtourl.php")
    public void getStrtourl(@Query("session_id") String session_id,
                         @Body UrlRequest request,
                         Callback<UrlResponse> response);

    /**
     * getStickyOnTop and getallPin send a ChatForumRequest and both read ChatForumTopResponse,
     * from getChatForum_isTop.php and getChatForum_allPin.php respectively.
     */
    @POST("/rest_api/getChatForum_isTop.php")
    public void getStickyOnTop(@Query("session_id") String session_id,
                             @Body ChatForumRequest request,
                            Callback<ChatForumTopResponse> response);
    /**
     * Posts a ChatMsgsIsTopRequest to setChatMsgsIsTop.php and reads ChatMsgsIsTopResponse.
     */
    @POST("/rest_api/setChatMsgsIsTop.php")
    public void setStickyOnTop(@Query("session_id") String session_id,
                               @Body ChatMsgsIsTopRequest request,
                               Callback<ChatMsgsIsTopResponse> response);

    /**
     * Same request and reply classes as getStickyOnTop but posted to getChatForum_allPin.php.
     */
    @POST("/rest_api/getChatForum_allPin.php")
    public void getallPin(@Query("session_id") String session_id,
                               @Body  ChatForumRequest request,
                               Callback<ChatForumTopResponse> response);

    /**
     * The email calls under /estores/Home/PosApi18 mirror the whatsapp ones. The insert calls read
     * EmailMemAppidInit.EmailMem, the update, set-sent and init calls read
     * EmailMemAppidInitResponse, and the delete calls read EmailInsert.EmailInsertResponse.
     */
    @POST("/estores/Home/PosApi18/email_memappid_insert")
    public void emailInsert(@Query("session_id") String session_id,
                                @Body  EmailInsert.EmailInsertRequest request,
                                Callback<EmailMemAppidInit.EmailMem> response);
    /**
     * Sends the same EmailInsertRequest as emailInsert but posts to the update script and reads
     * EmailMemAppidInitResponse.
     */
    @POST("/estores/Home/PosApi18/email_memappid_update")
    public void emailUpdateAll(@Query("session_id") String session_id,
                                    @Body  EmailInsert.EmailInsertRequest request,
                                  Callback<EmailMemAppidInit.EmailMemAppidInitResponse> response);

    /**
     * Posts an EmailSetSendRequest; whatsappSetSent further down sends the same class to the
     * whatsapp script.
     */
    @POST("/estores/Home/PosApi18/email_memappid_set_sent")
    public void emailSetSent(@Query("session_id") String session_id,
                                 @Body  EmailSetSendRequest request,
                                 Callback<EmailMemAppidInit.EmailMemAppidInitResponse> response);

    /**
     * Posts to email_memappid_delete_1, while whatsappDelete posts the same EmailDelRequest to
     * whatsapp_memappid_delete.
     */
    @POST("/estores/Home/PosApi18/email_memappid_delete_1")
    public void emailDeleteNew(@Query("session_id") String session_id,
                                 @Body  EmailDelRequest request,
                                 Callback<EmailInsert.EmailInsertResponse> response);
    /**
     * Posts the nested EmailMemAppidInitRequest to email_memappid_initia. whatsAppMemappidInit
     * below sends the same class to the whatsapp script.
     */
    @POST("/estores/Home/PosApi18/email_memappid_initia")
    public void emailMemappidInit(@Query("session_id") String session_id,
                                 @Body  EmailMemAppidInit.EmailMemAppidInitRequest request,
                                 Callback<EmailMemAppidInit.EmailMemAppidInitResponse> response);

    /**
     * Same request and reply classes as emailInsert, posted to the whatsapp insert script.
     */
    @POST("/estores/Home/PosApi18/whatsapp_memappid_insert")
    public void whatsappInsert(@Query("session_id") String session_id,
                               @Body  EmailInsert.EmailInsertRequest request,
                               Callback<EmailMemAppidInit.EmailMem> response);

    /**
     * Same request and reply classes as emailMemappidInit, posted to whatsapp_memappid_initia.
     */
    @POST("/estores/Home/PosApi18/whatsapp_memappid_initia")
    public void whatsAppMemappidInit(@Query("session_id") String session_id,
                                  @Body  EmailMemAppidInit.EmailMemAppidInitRequest request,
                                  Callback<EmailMemAppidInit.EmailMemAppidInitResponse> response);
    /**
     * Posts a CartRequest to /estores/Api/Voucher/getcard and reads CartResponse. getVoucher uses
     * the same Voucher prefix.
     */
    @POST("/estores/Api/Voucher/getcard")
    public void getCard(@Query("session_id") String session_id,
                                     @Body CartRequest request,
                                     Callback<CartResponse> response);

    /**
     * Request and reply are nested in AliRTCToken; the call posts to getAliRTCToken.php.
     */
    @POST("/rest_api/getAliRTCToken.php")
    public void getAliRTCToken(@Query("session_id") String session_id,
                                 @Body  AliRTCToken.AliRTCTokenRequest request,
                                 Callback<AliRTCToken.AliRTCTokenResponse> response);

    /**
     * getAppPromotionid and getUserShareList send the same ShareAppUserRequest and read the same
     * ShareAppUserResponse. Only the PosApi25 script differs.
     */
    @POST("/estores/Home/PosApi25/app_user_get_promotionid")
    public void getAppPromotionid(@Query("session_id") String session_id,
                                      @Body ShareAppUser.ShareAppUserRequest request,
                                      Callback<ShareAppUser.ShareAppUserResponse> response);
    /**
     * Same models as getAppPromotionid, posted to app_user_get_share_list.
     */
    @POST("/estores/Home/PosApi25/app_user_get_share_list")
    public void getUserShareList(@Query("session_id") String session_id,
                                  @Body ShareAppUser.ShareAppUserRequest request,
                                  Callback<ShareAppUser.ShareAppUserResponse> response);
    /**
     * Uses the nested DelAppUser request and reply classes on app_user_del_share.
     */
    @POST("/estores/Home/PosApi25/app_user_del_share")
    public void delShareAppUser(@Query("session_id") String session_id,
                                  @Body DelAppUser.DelAppUserRequest request,
                                  Callback<DelAppUser.DelAppUserResponse> response);

    /**
     * Posts a ShareFcodeRequest to user_share_fcode.php and reads ShareFcodeResponse.
     */
    @POST("/rest_api/user_share_fcode.php")
    public void getShareFcode(@Query("session_id") String session_id,
                                 @Body  ShareFcodeRequest request,
                                 Callback<ShareFcodeResponse> response);

    /**
     * Overload of addComment with a fourth String, maxId. With a null maxId Retrofit drops that
     * key, and the request then matches the four-argument overload.
     */
    @POST("/rest_api/addComment.php")
    void addComment(@Query("session_id") String sessionId,
                    @Query("comment") String comment,
                    @Query("docId") String docId,
                    @Query("maxId") String maxId,
                    Callback<CommentResponse> response);

    /**
     * addCommentRepost and addCommentRepostV2 send the same AddCommentRepostRequest and read
     * CommentResponse. They post to addComment_repost.php and addComment_repostV2.php
     * respectively.
     */
    @POST("/rest_api/addComment_repost.php")
    void addCommentRepost(@Query("session_id") String sessionId,
                          @Body AddCommentRepostRequest request,
                          Callback<CommentResponse> response);

    /**
     * V2 script of addCommentRepost with identical model classes.
     */
    @POST("/rest_api/addComment_repostV2.php")
    void addCommentRepostV2(@Query("session_id") String sessionId,
                            @Body AddCommentRepostRequest request,
                            Callback<CommentResponse> response);

    /**
     * Request and reply are nested in AIAddCustomer; the call posts to addCustomerChat.php.
     */
    @POST("/rest_api/addCustomerChat.php")
    void addCustomerChat(@Query("session_id") String sessionId,
                         @Body AIAddCustomer.AIAddCustomerRequest request,
                         Callback<AIAddCustomer.AIAddCustomerResponse> response);

    /**
     * Shares addDocTask.php with addMatter but sends an IssueWorkRequest and reads
     * IssueWorkResponse.
     */
    @POST("/rest_api/addDocTask.php")
    void addDocTask(@Query("session_id") String sessionId,
                    @Body IssueWorkRequest request,
                    Callback<IssueWorkResponse> response);

    /**
     * Posts to addMembersToChatGroupV2.php, the chat group member script, whatever the method name
     * says. Trace it by that path.
     */
    @POST("/rest_api/addMembersToChatGroupV2.php")
    void addMatterTag(@Query("session_id") String sessionId,
                      @Body AddMatterTag.AddMatterTagRequest request,
                      Callback<AddMatterTag.AddMatterTagResponse> response);

    /**
     * Posts the nested NewNoteTagRequest to tags_add_doc.php. setNoteTag further down writes
     * through tag_set_doc.php.
     */
    @POST("/rest_api/tags_add_doc.php")
    void addNoteTag(@Query("session_id") String sessionId,
                    @Body AddNoteTag.NewNoteTagRequest request,
                    Callback<AddNoteTag.NewNoteTagResponse> response);

    /**
     * Posts a TagAddPersonalRequest to tags_add_personal.php and reads TagAddPersonalResult.
     */
    @POST("/rest_api/tags_add_personal.php")
    void addPersonalTags(@Query("session_id") String sessionId,
                         @Body TagAddPersonalRequest request,
                         Callback<TagAddPersonalResult> response);

    /**
     * Another dformSet.php call, with an AddPlayListRequest body and an AddPlayListResponse reply
     * rather than DformSetResponse.
     */
    @POST("/rest_api/dformSet.php")
    void addPlayList(@Query("session_id") String sessionId,
                     @Body AddPlayListRequest request,
                     Callback<AddPlayListResponse> response);

    /**
     * Overload of the earlier announcementsGet on the same path. A GetNewsFeedListRequest body
     * selects this one, and its reply is read as GetNewsFeedListResult.
     */
    @POST("/rest_api/announcements_get.php")
    void announcementsGet(@Query("session_id") String sessionId,
                          @Body GetNewsFeedListRequest request,
                          Callback<GetNewsFeedListResult> response);

    /**
     * Posts an EmailDelStoreProjectRequest to the PosApi25 app_user_delete script.
     * whatsappStoreProjectDelete sends the same class to a PosApi24 script.
     */
    @POST("/estores/Home/PosApi25/app_user_delete")
    void appUserDelete(@Query("session_id") String sessionId,
                       @Body EmailDelStoreProjectRequest request,
                       Callback<EmailInsert.EmailInsertResponse> response);

    /**
     * Posts the nested AppUsertRequest and reads EmailMemAppidInit.EmailMem, the reply class of
     * the email and whatsapp insert calls.
     */
    @POST("/estores/Home/PosApi25/app_user_insert")
    void appUserInsert(@Query("session_id") String sessionId,
                       @Body EmailInsert.AppUsertRequest request,
                       Callback<EmailMemAppidInit.EmailMem> response);

    /**
     * Sends the nested EmailMemAppidInitStoreProjectRequest, the same class
     * whatsAppStoreProjectMemappidInit sends to PosApi24.
     */
    @POST("/estores/Home/PosApi25/app_user_initia")
    void appUserMemappidInit(@Query("session_id") String sessionId,
                             @Body EmailMemAppidInit.EmailMemAppidInitStoreProjectRequest request,
                             Callback<EmailMemAppidInit.EmailMemAppidInitResponse> response);

    /**
     * Posts an EmailSetSendStoreProjectRequest to app_user_set_sent. whatsappStoreProjectSetSent
     * sends the same class to its own script.
     */
    @POST("/estores/Home/PosApi25/app_user_set_sent")
    void appUserSetSent(@Query("session_id") String sessionId,
                        @Body EmailSetSendStoreProjectRequest request,
                        Callback<EmailMemAppidInit.EmailMemAppidInitResponse> response);

    /**
     * Posts a CheckCartInfoRequest to /Api/check_product_goods_cartInfo and reads
     * CheckCartInfoResponse.
     */
    @POST("/Api/check_product_goods_cartInfo")
    void checkCartInfo(@Query("session_id") String sessionId,
                       @Body CheckCartInfoRequest request,
                       Callback<CheckCartInfoResponse> response);

    /**
     * Besides the session id, the caller's lang argument is sent as the l query parameter. A null
     * lang leaves that key out of the URL.
     */
    @POST("/hr/api/Nfcsheet/check_member_detail")
    void checkMemberDetail(@Query("session_id") String sessionId,
                           @Query("l") String lang,
                           @Body CheckMemberDetailRequest request,
                           Callback<CheckMemberDetailResponse> response);

    /**
     * Posts to the /Api3/ prefix; the reply class is named CheckSsmGoodsResponose.
     */
    @POST("/Api3/check_ssm_goods")
    void checkSsmGoods(@Query("session_id") String sessionId,
                       @Body CheckSsmGoodsRequest request,
                       Callback<CheckSsmGoodsResponose> response);

    /**
     * Posts a CheckStoresPurchaseRequest to /Api3/check_stores_purchase and reads
     * CheckStoresPurchaseResponse.
     */
    @POST("/Api3/check_stores_purchase")
    void checkStoresPurchase(@Query("session_id") String sessionId,
                             @Body CheckStoresPurchaseRequest request,
                             Callback<CheckStoresPurchaseResponse> response);

    /**
     * One of three calls on dformPageSet.php, with setDformPage and setDformPageUpOrDown. Each
     * sends its own request class; this one and setDformPage read DformPageSetResponse.
     */
    @POST("/rest_api/dformPageSet.php")
    void copyDformPage(@Query("session_id") String sessionId,
                       @Body CopyDformPageRequest request,
                       Callback<DformPageSetResponse> response);

    /**
     * Sends no session id; the CreateSessionRequest body is the whole input, and the reply is
     * converted into CreateSessionResult.
     */
    @POST("/rest_api/create_session.php")
    void createSession(@Body CreateSessionRequest request,
                       Callback<CreateSessionResult> response);

    /**
     * Posts the nested DelTodoTagSetRequest to delDocTodoTagSet.php. setDocTodoTag writes tags
     * through setDocTodoTag.php.
     */
    @POST("/rest_api/delDocTodoTagSet.php")
    void delDocTodoTagSet(@Query("session_id") String sessionId,
                          @Body TodoTagSet.DelTodoTagSetRequest request,
                          Callback<TodoTagSet.DelTodoTagSetResponse> response);

    /**
     * Posts to deleteGroupMemberFromUsers.php; the request class is named DelContactRuquest.
     */
    @POST("/rest_api/deleteGroupMemberFromUsers.php")
    void deleteContact(@Query("session_id") String sessionId,
                       @Body DelContactRuquest request,
                       Callback<DelContactResponse> response);

    /**
     * Posts under /hr/Pc/Api, the same prefix as getSendmailStatus and getUnsendemail.
     */
    @POST("/hr/Pc/Api/deleteUnsendemail")
    void deleteUnsendemail(@Query("session_id") String sessionId,
                           @Body DeleteUnsendemailRequest request,
                           Callback<DeleteUnsendemailResponse> response);

    /**
     * Sends the DformGetRequest body that getDform uses, to dformCount.php, and reads the same
     * DformGetResponse.
     */
    @POST("/rest_api/dformCount.php")
    void dformCount(@Query("session_id") String sessionId,
                    @Body DformGetRequest request,
                    Callback<DformGetResponse> response);

    /**
     * Request and reply are nested in DformGetDoc; the call posts to dformGetDoc.php.
     */
    @POST("/rest_api/dformGetDoc.php")
    void dformGetDoc(@Query("session_id") String sessionId,
                     @Body DformGetDoc.DformGetDocRequest request,
                     Callback<DformGetDoc.DformGetDocResponse> response);

    /**
     * Shares favourites_get_task.php with getMyFavouritesTasks but uses the favoritefragment
     * request and reply classes.
     */
    @POST("/rest_api/favourites_get_task.php")
    void favouritesGetTask(@Query("session_id") String sessionId,
                           @Body FavouritesGetTaskRequest request,
                           Callback<FavouritesGetTaskResponse> response);

    /**
     * fbLoginReg and wxLoginReg both send a RegisterWXFBRequest and read LoginWxResult, from
     * fb_signupVerify.php and wx_signupVerify.php respectively.
     */
    @POST("/rest_api/fb_signupVerify.php")
    void fbLoginReg(@Query("session_id") String sessionId,
                    @Body RegisterWXFBRequest request,
                    Callback<LoginWxResult> response);

    /**
     * getAllChatforum and getAllChatforumV2 send a ChatDocIdRequest and read ChatDocIdResponse.
     * They post to getChatForumCommentFromDocs.php and its V3 script.
     */
    @POST("/rest_api/getChatForumCommentFromDocs.php")
    void getAllChatforum(@Query("session_id") String sessionId,
                         @Body ChatDocIdRequest request,
                         Callback<ChatDocIdResponse> response);

    /**
     * Posts to getChatForumCommentFromDocsV3.php even though the method name ends in V2.
     */
    @POST("/rest_api/getChatForumCommentFromDocsV3.php")
    void getAllChatforumV2(@Query("session_id") String sessionId,
                           @Body ChatDocIdRequest request,
                           Callback<ChatDocIdResponse> response);

    /**
     * Sends no session id. The nested GetAllPacctRequest is the only input to the moviehelper
     * path; getTran and saveTran are built the same way.
     */
    @POST("/moviehelper/Mobile/Api/getallpacct")
    void getAllPacct(@Body GetAllPacct.GetAllPacctRequest request,
                     Callback<GetAllPacct.GetAllPacctResponse> response);

    /**
     * Posts a CheckGoodsRequest to /Api/appCheckGoodsCartNum; the reply class is named
     * ChckGoodsResponse.
     */
    @POST("/Api/appCheckGoodsCartNum")
    void getAppCheckGoods(@Query("session_id") String sessionId,
                          @Body CheckGoodsRequest request,
                          Callback<ChckGoodsResponse> response);

    /**
     * Posts an AdCodeRequest to get_inverse_geo.php and reads AdCodeResult.
     */
    @POST("/rest_api/get_inverse_geo.php")
    void getAreaByAdcode(@Query("session_id") String sessionId,
                         @Body AdCodeRequest request,
                         Callback<AdCodeResult> response);

    /**
     * Posts a CartCountRequest to get_ec_user_cart.php and reads CartCountAndMoneyResponse.
     */
    @POST("/rest_api/get_ec_user_cart.php")
    void getCartMoneyAndCount(@Query("session_id") String sessionId,
                              @Body CartCountRequest request,
                              Callback<CartCountAndMoneyResponse> response);

    /**
     * Sends a ChatCollectRequest and reads CollectResult, the reply class of getCollect, so chat
     * files and collections share one model.
     */
    @POST("/rest_api/getChatForumFiles.php")
    void getChatForumFiles(@Query("session_id") String sessionId,
                           @Body ChatCollectRequest request,
                           Callback<CollectResult> response);

    /**
     * Shares its request and reply classes with searchContactsByParamV2, which posts them to
     * searchContactsByParamV2.php.
     */
    @POST("/rest_api/getChatGroupSearchMembers.php")
    void getChatGroupSearchMembers(@Query("session_id") String sessionId,
                                   @Body GetChatGroupSearchMembersRequest request,
                                   Callback<GetChatGroupSearchMembersResponse> response);

    /**
     * Posts a ChatRequest to getDocsChatList.php and reads ChatResponse. getChatNewListV5 reads
     * the V7 script.
     */
    @POST("/rest_api/getDocsChatList.php")
    void getChats(@Query("session_id") String sessionId,
                  @Body ChatRequest request,
                  Callback<ChatResponse> response);

    /**
     * Has no body. It shares getUsersChatListV2.php with getChatGroups but reads
     * ContactListNewResponse.
     */
    @POST("/rest_api/getUsersChatListV2.php")
    void getContactList(@Query("session_id") String sessionId,
                        Callback<ContactListNewResponse> response);

    /**
     * Shares searchNonFdUsersByContacts.php with getRecommendFriend, but reads
     * UsersByContactsNewResponse like getContactNewV2.
     */
    @POST("/rest_api/searchNonFdUsersByContacts.php")
    void getContactNew(@Query("session_id") String sessionId,
                       @Body UsersByContactsRequest request,
                       Callback<UsersByContactsNewResponse> response);

    /**
     * Posts a CuXiaoRequest to /Cuxiao/stores_cuxiao_imgList and reads CuXiaoResponse.
     */
    @POST("/Cuxiao/stores_cuxiao_imgList")
    void getCuXiaoImage(@Query("session_id") String sessionId,
                        @Body CuXiaoRequest request,
                        Callback<CuXiaoResponse> response);

    /**
     * Sends a GetUserVoucherListRequest, the same body getUserVoucherList uses, but reads
     * GetCuxiaoListResponse from the PosApi16 script.
     */
    @POST("/estores/Home/PosApi16/get_cuxiao_list")
    void getCuxiaoList(@Query("session_id") String sessionId,
                       @Body GetUserVoucherListRequest request,
                       Callback<GetCuxiaoListResponse> response);

    /**
     * getDform, getDformByDformId and getDformDiscord post to dformGet.php. getDform and
     * getDformDiscord send a DformGetRequest, getDformByDformId sends a DformGetRequest2, and
     * getDformDiscord reads DformGetDiscordResponse instead of DformGetResponse.
     */
    @POST("/rest_api/dformGet.php")
    void getDform(@Query("session_id") String sessionId,
                  @Body DformGetRequest request,
                  Callback<DformGetResponse> response);

    /**
     * The DformGetRequest2 body is what sets this call apart from getDform; both read
     * DformGetResponse.
     */
    @POST("/rest_api/dformGet.php")
    void getDformByDformId(@Query("session_id") String sessionId,
                           @Body DformGetRequest2 request,
                           Callback<DformGetResponse> response);

    /**
     * Posts a DformDeviceGetRequest to dformDeviceGet.php and reads DformDeviceGetResponse.
     */
    @POST("/rest_api/dformDeviceGet.php")
    void getDformDevice(@Query("session_id") String sessionId,
                        @Body DformDeviceGetRequest request,
                        Callback<DformDeviceGetResponse> response);

    /**
     * Same body and path as getDform, but the reply is converted into DformGetDiscordResponse.
     */
    @POST("/rest_api/dformGet.php")
    void getDformDiscord(@Query("session_id") String sessionId,
                         @Body DformGetRequest request,
                         Callback<DformGetDiscordResponse> response);

    /**
     * Sends a DformGetRequest to getDocTodoList.php and reads TagsGetResult, the reply class of
     * tagsGet.
     */
    @POST("/rest_api/getDocTodoList.php")
    void getDformDiscordFromRecent(@Query("session_id") String sessionId,
                                   @Body DformGetRequest request,
                                   Callback<TagsGetResult> response);

    /**
     * Shares getDocsChatListV7.php with getChatNewListV5, using the nested DformDiscussion request
     * and reply classes.
     */
    @POST("/rest_api/getDocsChatListV7.php")
    void getDformDiscussionList(@Query("session_id") String sessionId,
                                @Body DformDiscussion.DformDiscussionRequest request,
                                Callback<DformDiscussion.DformDiscussionResponse> response);

    /**
     * Posts a DformPageGetRequest to dformPageGet.php and reads DformPageGetResponse, whose nested
     * Selectjson is the body of getDocTodoGroup_board and getDocTodoList_board.
     */
    @POST("/rest_api/dformPageGet.php")
    void getDformPage(@Query("session_id") String sessionId,
                      @Body DformPageGetRequest request,
                      Callback<DformPageGetResponse> response);

    /**
     * Shares addPrivateChat.php with getPrivateChat but sends an AddPrivateChatRequest and reads
     * AddPrivateChatResponse.
     */
    @POST("/rest_api/addPrivateChat.php")
    void getDocIdByUserid(@Query("session_id") String sessionId,
                          @Body AddPrivateChatRequest request,
                          Callback<AddPrivateChatResponse> response);

    /**
     * Request and reply are nested in DocTodoCount; the call posts to getDocTodoCount.php.
     */
    @POST("/rest_api/getDocTodoCount.php")
    void getDocTodoCount(@Query("session_id") String sessionId,
                         @Body DocTodoCount.DocTodoCountRequest request,
                         Callback<DocTodoCount.DocTodoCountResponse> response);

    /**
     * Uses the nested DocsListMeeting.Request and Response classes on getDocsChatListMeet.php.
     */
    @POST("/rest_api/getDocsChatListMeet.php")
    void getDocsChatListMeet(@Query("session_id") String sessionId,
                             @Body DocsListMeeting.Request request,
                             Callback<DocsListMeeting.Response> response);

    /**
     * getEmailRecords and getWhatsappRecords send the nested EmailRecordRequest and read
     * EmailRecordResponse. getPromotionHasBeenSent and getStoreProjectWhatsappRecords also read
     * that reply class.
     */
    @POST("/estores/Home/PosApi18/email_get_member_records_30days")
    void getEmailRecords(@Query("session_id") String sessionId,
                         @Body EmailRecord.EmailRecordRequest request,
                         Callback<EmailRecord.EmailRecordResponse> response);

    /**
     * Posts an SmsEmailRequest to sys_email_sms_get.php and reads SmsEmailResponse.
     */
    @POST("/rest_api/sys_email_sms_get.php")
    void getEmailSms(@Query("session_id") String sessionId,
                     @Body SmsEmailRequest request,
                     Callback<SmsEmailResponse> response);

    /**
     * Posts a GetFollowListRequest to getFollowList.php. setFollow writes through setFollow.php.
     */
    @POST("/rest_api/getFollowList.php")
    void getFollowList(@Query("session_id") String sessionId,
                       @Body GetFollowListRequest request,
                       Callback<GetFollowListResult> response);

    /**
     * Posts a ForumnoteAtUserRequest to getForumnoteAtUserV2.php and reads
     * ForumnoteAtUserResponse.
     */
    @POST("/rest_api/getForumnoteAtUserV2.php")
    void getForumnoteAtUserV2(@Query("session_id") String sessionId,
                              @Body ForumnoteAtUserRequest request,
                              Callback<ForumnoteAtUserResponse> response);

    /**
     * Posts a ForumnoteReadCountRequest and reads ForumnoteReadCountResponse.
     */
    @POST("/rest_api/getForumnoteReadCount.php")
    void getForumnoteReadCount(@Query("session_id") String sessionId,
                               @Body ForumnoteReadCountRequest request,
                               Callback<ForumnoteReadCountResponse> response);

    /**
     * Uses the same GetHotKeysRequest and GetHotKeysResult as getPersonalTags and one
     * tagsGetChatgroup overload, here on getHotKeys.php.
     */
    @POST("/rest_api/getHotKeys.php")
    void getHotKeys(@Query("session_id") String sessionId,
                    @Body GetHotKeysRequest request,
                    Callback<GetHotKeysResult> response);

    /**
     * Posts a NewsRequest to getInstantMsgs.php and reads SystemResponse. The unread script is
     * read by the two calls below.
     */
    @POST("/rest_api/getInstantMsgs.php")
    void getInstantMsgs(@Query("session_id") String sessionId,
                        @Body NewsRequest request,
                        Callback<SystemResponse> response);

    /**
     * getInstantMsgsNew and getInstantMsgsUnread post to getInstantMsgs_unread.php. The first
     * sends a NewsRequestF and reads SystemResponse2.
     */
    @POST("/rest_api/getInstantMsgs_unread.php")
    void getInstantMsgsNew(@Query("session_id") String sessionId,
                           @Body NewsRequestF request,
                           Callback<SystemResponse2> response);

    /**
     * Body typed Object, so any value compiles. The reply class, GetInstantMsgUnreadResult, is
     * imported from the test package.
     */
    @POST("/rest_api/getInstantMsgs_unread.php")
    void getInstantMsgsUnread(@Query("session_id") String sessionId,
                              @Body Object request,
                              Callback<GetInstantMsgUnreadResult> response);

    /**
     * Request and reply are nested in GetKeywordList; the call posts under PosApiVoucher.
     */
    @POST("/estores/Home/PosApiVoucher/get_keyword_list")
    void getKeywordList(@Query("session_id") String sessionId,
                        @Body GetKeywordList.GetKeywordListRequest request,
                        Callback<GetKeywordList.GetKeywordListResponse> response);

    /**
     * Has no body; only the session id is sent. The reply is converted into
     * LeftMainMenuPanelResponse.
     */
    @POST("/rest_api/getMainMenuPanel.php")
    void getMainMenuPanel(@Query("session_id") String sessionId,
                          Callback<LeftMainMenuPanelResponse> response);

    /**
     * Shares tags_get_personal.php with getPersonalTags but sends a NewMatterTagRequest and reads
     * MatterTagResponse.
     */
    @POST("/rest_api/tags_get_personal.php")
    void getMatterTags(@Query("session_id") String sessionId,
                       @Body NewMatterTagObject.NewMatterTagRequest request,
                       Callback<MatterTagResponse> response);

    /**
     * Uses the nested MeetingAttend request and response classes on meeting_attend_get.php.
     */
    @POST("/rest_api/meeting_attend_get.php")
    void getMeetingAttend(@Query("session_id") String sessionId,
                          @Body MeetingAttend.Request request,
                          Callback<MeetingAttend.Response> response);

    /**
     * Uses the nested MeetingLog request and response classes on meeting_log.php.
     */
    @POST("/rest_api/meeting_log.php")
    void getMeetingLog(@Query("session_id") String sessionId,
                       @Body MeetingLog.Request request,
                       Callback<MeetingLog.Response> response);

    /**
     * Sends lang as the l query parameter. The reply class is named GetMemberBetailResponse while
     * the request is GetMemberDetailRequest.
     */
    @POST("/hr/api/Nfcsheet/get_member_detail")
    void getMemberDetail(@Query("session_id") String sessionId,
                         @Query("l") String lang,
                         @Body GetMemberDetailRequest request,
                         Callback<GetMemberBetailResponse> response);

    /**
     * Posts a MemberInfoRequest to PosApi16/member_info and reads MemberInfoResponse.
     */
    @POST("/estores/Home/PosApi16/member_info")
    void getMemberInfo(@Query("session_id") String sessionId,
                       @Body MemberInfoRequest request,
                       Callback<MemberInfoResponse> response);

    /**
     * getMemberappProfile and getMemberappProfileLocation both post to getMemberappProfile.php.
     * They use the nested classes of MemberProfile and MemberProfileLocation respectively.
     */
    @POST("/rest_api/getMemberappProfile.php")
    void getMemberappProfile(@Query("session_id") String sessionId,
                             @Body MemberProfile.Request request,
                             Callback<MemberProfile.Response> response);

    /**
     * Same script as getMemberappProfile; only the nested MemberProfileLocation request and
     * response classes differ.
     */
    @POST("/rest_api/getMemberappProfile.php")
    void getMemberappProfileLocation(@Query("session_id") String sessionId,
                                     @Body MemberProfileLocation.Request request,
                                     Callback<MemberProfileLocation.Response> response);

    /**
     * Uses the nested MemberappProfileSummary classes on getMemberappProfileSummary.php.
     */
    @POST("/rest_api/getMemberappProfileSummary.php")
    void getMemberappProfileSummary(@Query("session_id") String sessionId,
                                    @Body MemberappProfileSummary.Request request,
                                    Callback<MemberappProfileSummary.Response> response);

    /**
     * Request and reply are nested in Snapshot; the call posts to getMemberappSnapshot.php.
     */
    @POST("/rest_api/getMemberappSnapshot.php")
    void getMemberappSnapshot(@Query("session_id") String sessionId,
                              @Body Snapshot.SnapshotRequest request,
                              Callback<Snapshot.SnapshotResponse> response);

    /**
     * Posts a GetNewVersionRequest to getNewVersion.php and reads GetNewVersionResult.
     */
    @POST("/rest_api/getNewVersion.php")
    void getNewVersion(@Query("session_id") String sessionId,
                       @Body GetNewVersionRequest request,
                       Callback<GetNewVersionResult> response);

    /**
     * Same script and request class as getSealLabel, but the reply is converted into
     * GetNoteTag.GetNoteTagResponse.
     */
    @POST("/rest_api/tags_get_corp.php")
    void getNoteTags(@Query("session_id") String sessionId,
                     @Body GetNoteTag.GetNoteTagRequest request,
                     Callback<GetNoteTag.GetNoteTagResponse> response);

    /**
     * Its path starts with /statichtml/bjmovie01, like insertCrashLog, unlike the other /hr/
     * calls. The nested NurseList classes carry the request and reply.
     */
    @POST("/statichtml/bjmovie01/hr/api/Elderly/get_nurse_list")
    void getNurseList(@Query("session_id") String sessionId,
                      @Body NurseList.NurseListRequest request,
                      Callback<NurseList.NurseListResponse> response);

    /**
     * Posts a GetOnlineDevicesRequest to getOnlineDevices.php and reads GetOnlineDevicesResponse.
     */
    @POST("/rest_api/getOnlineDevices.php")
    void getOnlineDevices(@Query("session_id") String sessionId,
                          @Body GetOnlineDevicesRequest request,
                          Callback<GetOnlineDevicesResponse> response);

    /**
     * Nfcsheet call without an l parameter, like getNfcNumberByPcCode.
     */
    @POST("/hr/api/Nfcsheet/get_pc_code_by_nfc")
    void getPcCodeByNFC(@Query("session_id") String sessionId,
                        @Body GetPcCodeByNFCRequest request,
                        Callback<GetPcCodeByNFCResponse> response);

    /**
     * getProjectCatList and getProjectCatUserList send the same ProjectDeptRequest and read
     * ProjectCateResponse from two /elderly/ scripts.
     */
    @POST("/elderly/Api/MemberappApi/get_project_cat_list")
    void getProjectCatList(@Query("session_id") String sessionId,
                           @Body ProjectDept.ProjectDeptRequest request,
                           Callback<ProjectDept.ProjectCateResponse> response);

    /**
     * getProjectCatMember and getProjectUserMember, both under /elderly/, and getProjectDeptMember
     * and getStaffDeptMember, under /hr/, all use the ProjectDeptMember request and reply pair.
     */
    @POST("/elderly/Api/MemberappApi/get_project_member_list")
    void getProjectCatMember(@Query("session_id") String sessionId,
                             @Body ProjectDeptMember.ProjectDeptMemberRequest request,
                             Callback<ProjectDeptMember.ProjectDeptMemberResponse> response);

    /**
     * Same classes as getProjectCatList, posted to get_project_cat_user_list.
     */
    @POST("/elderly/Api/MemberappApi/get_project_cat_user_list")
    void getProjectCatUserList(@Query("session_id") String sessionId,
                               @Body ProjectDept.ProjectDeptRequest request,
                               Callback<ProjectDept.ProjectCateResponse> response);

    /**
     * Posts the ProjectDeptMember pair under /hr/Api/MemberappApi rather than /elderly/.
     */
    @POST("/hr/Api/MemberappApi/project_get_member_list")
    void getProjectDeptMember(@Query("session_id") String sessionId,
                              @Body ProjectDeptMember.ProjectDeptMemberRequest request,
                              Callback<ProjectDeptMember.ProjectDeptMemberResponse> response);

    /**
     * Sends lang as the l parameter with a ProjectGetRequest and reads GetProjectListResponse.
     */
    @POST("/hr/api/Nfcsheet/get_project_list")
    void getProjectList(@Query("session_id") String sessionId,
                        @Query("l") String lang,
                        @Body ProjectGetRequest request,
                        Callback<GetProjectListResponse> response);

    /**
     * getProjectPostList and getStaffPostList read ProjectDept.ProjectDeptResponse, not the
     * ProjectCateResponse that the /elderly/ category calls read.
     */
    @POST("/hr/Api/MemberappApi/project_get_post_list")
    void getProjectPostList(@Query("session_id") String sessionId,
                            @Body ProjectDept.ProjectDeptRequest request,
                            Callback<ProjectDept.ProjectDeptResponse> response);

    /**
     * Fourth method on the ProjectDeptMember pair, posted to get_project_member_user_list.
     */
    @POST("/elderly/Api/MemberappApi/get_project_member_user_list")
    void getProjectUserMember(@Query("session_id") String sessionId,
                              @Body ProjectDeptMember.ProjectDeptMemberRequest request,
                              Callback<ProjectDeptMember.ProjectDeptMemberResponse> response);

    /**
     * Sends the nested PromotionHasBeenSentRequest under PosApi24 and reads the shared
     * EmailRecordResponse.
     */
    @POST("/estores/Home/PosApi24/get_promotion_has_been_sent_list")
    void getPromotionHasBeenSent(@Query("session_id") String sessionId,
                                 @Body EmailRecord.PromotionHasBeenSentRequest request,
                                 Callback<EmailRecord.EmailRecordResponse> response);

    /**
     * Has no body; only the session id is sent to get_server_time. The reply is converted into
     * ServerTimeResponse.
     */
    @POST("/hr/api/Nfcsheet/get_server_time")
    void getServerTime(@Query("session_id") String sessionId,
                       Callback<ServerTimeResponse> response);

    /**
     * Posts a GetSetMealGoodsListRequest under /Api3/ and reads GetSetMealGoodsListResponse.
     */
    @POST("/Api3/get_set_meal_goods_list")
    void getSetMealGoodsList(@Query("session_id") String sessionId,
                             @Body GetSetMealGoodsListRequest request,
                             Callback<GetSetMealGoodsListResponse> response);

    /**
     * Posts a GetSetMealSelectCartRequest under /Api3/ and reads GetSetMealSelectCartResponse.
     */
    @POST("/Api3/get_set_meal_select_cart")
    void getSetMealSelectCart(@Query("session_id") String sessionId,
                              @Body GetSetMealSelectCartRequest request,
                              Callback<GetSetMealSelectCartResponse> response);

    /**
     * Uses the ProjectDeptMember pair on /hr/Api/MemberappApi/staff_get_member_list.
     */
    @POST("/hr/Api/MemberappApi/staff_get_member_list")
    void getStaffDeptMember(@Query("session_id") String sessionId,
                            @Body ProjectDeptMember.ProjectDeptMemberRequest request,
                            Callback<ProjectDeptMember.ProjectDeptMemberResponse> response);

    /**
     * Sends lang as the l parameter alongside a StaffListRequest body and reads StaffListResponse.
     */
    @POST("/hr/api/Nfcsheet/get_staff_list")
    void getStaffList(@Query("session_id") String sessionId,
                      @Query("l") String lang,
                      @Body StaffListRequest request,
                      Callback<StaffListResponse> response);

    /**
     * Posts a ProjectDeptRequest to staff_get_post_list and reads ProjectDeptResponse, like
     * getProjectPostList.
     */
    @POST("/hr/Api/MemberappApi/staff_get_post_list")
    void getStaffPostList(@Query("session_id") String sessionId,
                          @Body ProjectDept.ProjectDeptRequest request,
                          Callback<ProjectDept.ProjectDeptResponse> response);

    /**
     * Request and reply are nested in ShoppingCard; the call posts under PosApiVoucher.
     */
    @POST("/estores/Home/PosApiVoucher/get_store_card_list")
    void getStoreCardList(@Query("session_id") String sessionId,
                          @Body ShoppingCard.ShoppingCardRequest request,
                          Callback<ShoppingCard.ShoppingCardResponse> response);

    /**
     * Sends the nested StoreProjectEmailRecordRequest to a PosApi24 script whose name ends in _3
     * and reads the shared EmailRecordResponse.
     */
    @POST("/estores/Home/PosApi24/whatsapp_get_member_records_30days_3")
    void getStoreProjectWhatsappRecords(@Query("session_id") String sessionId,
                                        @Body EmailRecord.StoreProjectEmailRecordRequest request,
                                        Callback<EmailRecord.EmailRecordResponse> response);

    /**
     * Request and reply are nested in StoreAppMember; the call posts to get_stores_app_user_list.
     */
    @POST("/estores/Home/PosApi25/get_stores_app_user_list")
    void getStoresAppUserlist(@Query("session_id") String sessionId,
                              @Body StoreAppMember.StoreAppMemberRequest request,
                              Callback<StoreAppMember.StoreAppMemberResponse> response);

    /**
     * Same models as getStoresCartInfo, posted to get_stores_product_cartInfo_2.
     */
    @POST("/Api/get_stores_product_cartInfo_2")
    void getStoresCartInfo_2(@Query("session_id") String sessionId,
                             @Body StoresCartInfoRequest request,
                             Callback<StoresCartInfoResponse> response);

    /**
     * Sends no session id; the nested GetTranRequest is the only input to the moviehelper gettran
     * path.
     */
    @POST("/moviehelper/Mobile/Api/gettran")
    void getTran(@Body GetTran.GetTranRequest request,
                 Callback<GetTran.GetTranResponse> response);

    /**
     * Posts a UserSendeMailRequest under /hr/Pc/Api and reads UserSendMailResponse.
     */
    @POST("/hr/Pc/Api/getUnsendemail")
    void getUnsendemail(@Query("session_id") String sessionId,
                        @Body UserSendeMailRequest request,
                        Callback<UserSendMailResponse> response);

    /**
     * Shares its GetUserVoucherListRequest body with getCuxiaoList but reads
     * GetUserVoucherListResponse.
     */
    @POST("/estores/Home/PosApiVoucher/get_user_voucher_list")
    void getUserVoucherList(@Query("session_id") String sessionId,
                            @Body GetUserVoucherListRequest request,
                            Callback<GetUserVoucherListResponse> response);

    /**
     * Posts a VillageStoreRequest to /ApiStore/getVillageStoresInfo and reads
     * VillageStoreResponse.
     */
    @POST("/ApiStore/getVillageStoresInfo")
    void getVillageStore(@Query("session_id") String sessionId,
                         @Body VillageStoreRequest request,
                         Callback<VillageStoreResponse> response);

    /**
     * Posts a VoucherRequest to /estores/Api/Voucher/getvoucher and reads VoucherResponse.
     */
    @POST("/estores/Api/Voucher/getvoucher")
    void getVoucher(@Query("session_id") String sessionId,
                    @Body VoucherRequest request,
                    Callback<VoucherResponse> response);

    /**
     * Same request and reply classes as getEmailRecords, posted to the whatsapp records script.
     */
    @POST("/estores/Home/PosApi18/whatsapp_get_member_records_30days")
    void getWhatsappRecords(@Query("session_id") String sessionId,
                            @Body EmailRecord.EmailRecordRequest request,
                            Callback<EmailRecord.EmailRecordResponse> response);

    /**
     * Sends a DformPlayListGetRequest to dformPlayListGet.php and reads the DformGetResponse used
     * by the dformGet.php calls.
     */
    @POST("/rest_api/dformPlayListGet.php")
    void getdformPlayList(@Query("session_id") String sessionId,
                          @Body DformPlayListGetRequest request,
                          Callback<DformGetResponse> response);

    /**
     * Sends no session id; the InsertCrashLogRequest is the only input. The path starts with
     * /statichtml/bjmovie01.
     */
    @POST("/statichtml/bjmovie01/estores/Home/PosApi2/insert_crash_log")
    void insertCrashLog(@Body InsertCrashLogRequest request,
                        Callback<BaseResponse> response);

    /**
     * Reads MemberListResponse, the same reply class as memberList, from the PosApiVoucher
     * keyword_memapp_listmore script.
     */
    @POST("/estores/Home/PosApiVoucher/keyword_memapp_listmore")
    void keywordMemappLis(@Query("session_id") String sessionId,
                          @Body KeywordMemappLis.KeywordMemappLisRequest request,
                          Callback<MemberListResponse> response);

    /**
     * Sends an EmptyRequest body to loginDeviceInfo.php and reads LoginDeviceInfoResult.
     */
    @POST("/rest_api/loginDeviceInfo.php")
    void loginDeviceInfo(@Query("session_id") String sessionId,
                         @Body EmptyRequest request,
                         Callback<LoginDeviceInfoResult> response);

    /**
     * Posts a LoginXmRequest to login_icloris.php and reads LoginXmResult.
     */
    @POST("/rest_api/login_icloris.php")
    void loginIcloris(@Query("session_id") String sessionId,
                      @Body LoginXmRequest request,
                      Callback<LoginXmResult> response);

    /**
     * Posts a LoginSmallzhiRequest to login_smallzhi.php and reads LoginSmallzhiResult.
     */
    @POST("/rest_api/login_smallzhi.php")
    void loginSmallzhi(@Query("session_id") String sessionId,
                       @Body LoginSmallzhiRequest request,
                       Callback<LoginSmallzhiResult> response);

    /**
     * login_fb_signup and login_wx_signup both send a LoginWxSignUpRequest and read
     * UserRegisterCodeResponse, from fb_signup.php and wx_signup.php respectively.
     */
    @POST("/rest_api/fb_signup.php")
    void login_fb_signup(@Query("session_id") String sessionId,
                         @Body LoginWxSignUpRequest request,
                         Callback<UserRegisterCodeResponse> response);

    /**
     * login_wx and wx_login send the same LoginWxRequest and read LoginWxResult, from login_wx.php
     * and wx_login.php respectively.
     */
    @POST("/rest_api/login_wx.php")
    void login_wx(@Query("session_id") String sessionId,
                  @Body LoginWxRequest request,
                  Callback<LoginWxResult> response);

    /**
     * Same classes as login_fb_signup, posted to wx_signup.php.
     */
    @POST("/rest_api/wx_signup.php")
    void login_wx_signup(@Query("session_id") String sessionId,
                         @Body LoginWxSignUpRequest request,
                         Callback<UserRegisterCodeResponse> response);

    /**
     * Posts a LogoutSessionidRequest to logout_sessionid.php and reads LogoutSessionidResponse.
     */
    @POST("/rest_api/logout_sessionid.php")
    void logoutSessionid(@Query("session_id") String sessionId,
                         @Body LogoutSessionidRequest request,
                         Callback<LogoutSessionidResponse> response);

    /**
     * meetingAdd and meetingAddNurse post to meeting_add.php and read MeetingAdd.Response. They
     * differ only in the nested request class: Request or AddNurseRequest.
     */
    @POST("/rest_api/meeting_add.php")
    void meetingAdd(@Query("session_id") String sessionId,
                    @Body MeetingAdd.Request request,
                    Callback<MeetingAdd.Response> response);

    /**
     * Same script and reply as meetingAdd, with the nested AddNurseRequest body.
     */
    @POST("/rest_api/meeting_add.php")
    void meetingAddNurse(@Query("session_id") String sessionId,
                         @Body MeetingAdd.AddNurseRequest request,
                         Callback<MeetingAdd.Response> response);

    /**
     * Uses the nested MeetingClear classes on meeting_clear.php.
     */
    @POST("/rest_api/meeting_clear.php")
    void meetingClear(@Query("session_id") String sessionId,
                      @Body MeetingClear.Request request,
                      Callback<MeetingClear.Response> response);

    /**
     * meetingGet, meetingJoin and meetingLeave all read MeetingGet.Response. meetingGet and
     * meetingJoin send MeetingGet.Request, while meetingLeave sends a MeetingLeaveRequest.
     */
    @POST("/rest_api/meeting_get.php")
    void meetingGet(@Query("session_id") String sessionId,
                    @Body MeetingGet.Request request,
                    Callback<MeetingGet.Response> response);

    /**
     * Sends the same MeetingGet.Request as meetingGet but to meeting_join.php.
     */
    @POST("/rest_api/meeting_join.php")
    void meetingJoin(@Query("session_id") String sessionId,
                     @Body MeetingGet.Request request,
                     Callback<MeetingGet.Response> response);

    /**
     * Sends a MeetingLeaveRequest and reads the MeetingGet.Response model.
     */
    @POST("/rest_api/meeting_leave.php")
    void meetingLeave(@Query("session_id") String sessionId,
                      @Body MeetingLeaveRequest request,
                      Callback<MeetingGet.Response> response);

    /**
     * Uses the nested MeetingUsers classes on meeting_users.php.
     */
    @POST("/rest_api/meeting_users.php")
    void meetingUsers(@Query("session_id") String sessionId,
                      @Body MeetingUsers.MeetingUsersRequest request,
                      Callback<MeetingUsers.MeetingUsersResponse> response);

    /**
     * Request and reply are nested in MemberLevel; the call posts to PosApi13/member_cate.
     */
    @POST("/estores/Home/PosApi13/member_cate")
    void memberCate(@Query("session_id") String sessionId,
                    @Body MemberLevel.MemberLevelRequest request,
                    Callback<MemberLevel.MemberLevelResponse> response);

    /**
     * Posts a MemberListRequest to PosApi13/member_listMore. keywordMemappLis also reads its
     * MemberListResponse.
     */
    @POST("/estores/Home/PosApi13/member_listMore")
    void memberList(@Query("session_id") String sessionId,
                    @Body MemberListRequest request,
                    Callback<MemberListResponse> response);

    /**
     * memberappGet and memberappGetMember send the same nested MemberappGetRequest to
     * memberappGet.php. They read MemberappGetResponse and MemberappGetItemsResponse respectively.
     */
    @POST("/rest_api/memberappGet.php")
    void memberappGet(@Query("session_id") String sessionId,
                      @Body MemberappGet.MemberappGetRequest request,
                      Callback<MemberappGet.MemberappGetResponse> response);

    /**
     * Same request and path as memberappGet; only the nested reply class differs.
     */
    @POST("/rest_api/memberappGet.php")
    void memberappGetMember(@Query("session_id") String sessionId,
                            @Body MemberappGet.MemberappGetRequest request,
                            Callback<MemberappGet.MemberappGetItemsResponse> response);

    /**
     * Sends a PlaylistSetRequest to memberappPlaylistSet.php and reads the
     * DformPlayListSetResponse used by setdformPlayList.
     */
    @POST("/rest_api/memberappPlaylistSet.php")
    void memberappPlaylistSet(@Query("session_id") String sessionId,
                              @Body PlaylistSetRequest request,
                              Callback<DformPlayListSetResponse> response);

    /**
     * The request class name newsFeedDelforumnoteRequest begins in lower case; the reply is a
     * BaseResult.
     */
    @POST("/rest_api/newsFeed_delforumnote.php")
    void newsFeedDelforumnote(@Query("session_id") String sessionId,
                              @Body newsFeedDelforumnoteRequest request,
                              Callback<BaseResult> response);

    /**
     * Posts a NewsFeedSetLikeRequest and reads only a BaseResult.
     */
    @POST("/rest_api/newsFeed_setLike.php")
    void newsFeedSetLike(@Query("session_id") String sessionId,
                         @Body NewsFeedSetLikeRequest request,
                         Callback<BaseResult> response);

    /**
     * Posts a NewsFeedSetRepostRequest and reads NewsFeedSetRepostResult.
     */
    @POST("/rest_api/newsFeed_setRepost.php")
    void newsFeedSetRepost(@Query("session_id") String sessionId,
                           @Body NewsFeedSetRepostRequest request,
                           Callback<NewsFeedSetRepostResult> response);

    /**
     * Posts a NotifyNewsFeedToUsersRequest and reads NotifyNewsFeedToUsersResult.
     */
    @POST("/rest_api/notifyNewsFeedToUsers.php")
    void notifyNewsFeedToUsersResult(@Query("session_id") String sessionId,
                                     @Body NotifyNewsFeedToUsersRequest request,
                                     Callback<NotifyNewsFeedToUsersResult> response);

    /**
     * Posts an OcrToTextRequest to ocrToText.php and reads OcrToTextResponse.
     */
    @POST("/rest_api/ocrToText.php")
    void ocrToTex(@Query("session_id") String sessionId,
                  @Body OcrToTextRequest request,
                  Callback<OcrToTextResponse> response);

    /**
     * Sends lang as the l parameter with an AddSheetLogRequest body to the Nfcsheet addsheetlog
     * script.
     */
    @POST("/hr/api/Nfcsheet/addsheetlog")
    void putClockData(@Query("session_id") String sessionId,
                      @Query("l") String lang,
                      @Body AddSheetLogRequest request,
                      Callback<AddSheetLogResponse> response);

    /**
     * The body is declared before the session id. It posts a SaveTaskRequest to docSaveV2.php and
     * reads SaveTaskResult.
     */
    @POST("/rest_api/docSaveV2.php")
    void saveTask(@Body SaveTaskRequest request,
                  @Query("session_id") String sessionId,
                  Callback<SaveTaskResult> response);

    /**
     * Sends no session id; the nested SaveTranRequest is the only input to the moviehelper
     * savetran path.
     */
    @POST("/moviehelper/Mobile/Api/savetran")
    void saveTran(@Body SaveTran.SaveTranRequest request,
                  Callback<SaveTran.SaveTranResponse> response);

    /**
     * Posts a SearchChatGroupByParamRequest and reads SearchChatGroupByParamRequestResponse.
     */
    @POST("/rest_api/searchChatGroupByParam.php")
    void searchChatGroupByParam(@Query("session_id") String sessionId,
                                @Body SearchChatGroupByParamRequest request,
                                Callback<SearchChatGroupByParamRequestResponse> response);

    /**
     * Sends the same request and reply classes as getChatGroupSearchMembers, to
     * searchContactsByParamV2.php.
     */
    @POST("/rest_api/searchContactsByParamV2.php")
    void searchContactsByParamV2(@Query("session_id") String sessionId,
                                 @Body GetChatGroupSearchMembersRequest request,
                                 Callback<GetChatGroupSearchMembersResponse> response);

    /**
     * Posts a SearchUserByParamV2Request to searchUserByParamV2.php and reads
     * SearchUserByParamV2Response.
     */
    @POST("/rest_api/searchUserByParamV2.php")
    void searchUserByParamV2(@Query("session_id") String sessionId,
                             @Body SearchUserByParamV2Request request,
                             Callback<SearchUserByParamV2Response> response);

    /**
     * Shares setChatMsgsIsRead.php with setChatMsgsIsRead but sends only an EmptyRequest and reads
     * ReadedResponse.
     */
    @POST("/rest_api/setChatMsgsIsRead.php")
    void setAllRead(@Query("session_id") String sessionId,
                    @Body EmptyRequest request,
                    Callback<ReadedResponse> response);

    /**
     * Request and reply are nested in CropUserSort; the call posts to setCorpUserSort.php.
     */
    @POST("/rest_api/setCorpUserSort.php")
    void setCorpUserSort(@Query("session_id") String sessionId,
                         @Body CropUserSort.CropUserSortRequest request,
                         Callback<CropUserSort.CropUserSortResponse> response);

    /**
     * Posts to setCustomerChatComplete.php whatever the method name says, with a
     * CustomerScoreRequest body.
     */
    @POST("/rest_api/setCustomerChatComplete.php")
    void setCustomerScore(@Query("session_id") String sessionId,
                          @Body CustomerScoreRequest request,
                          Callback<CustomerScoreResponse> response);

    /**
     * Fourth dformSet.php call, with a DfromSetRequest body and the DformSetResponse reply shared
     * with copyDform and deleteDform.
     */
    @POST("/rest_api/dformSet.php")
    void setDform(@Query("session_id") String sessionId,
                  @Body DfromSetRequest request,
                  Callback<DformSetResponse> response);

    /**
     * Same script and reply class as copyDformPage, with a DformPageSetRequest body.
     */
    @POST("/rest_api/dformPageSet.php")
    void setDformPage(@Query("session_id") String sessionId,
                      @Body DformPageSetRequest request,
                      Callback<DformPageSetResponse> response);

    /**
     * Third dformPageSet.php call. It is the only one of the three that reads
     * DformPageSetUpOrDownResponse.
     */
    @POST("/rest_api/dformPageSet.php")
    void setDformPageUpOrDown(@Query("session_id") String sessionId,
                              @Body DformPageSetUpOrDownRequest request,
                              Callback<DformPageSetUpOrDownResponse> response);

    /**
     * Sends a DocTaskRestartRequest to setDocTaskRecover.php and reads SetDocTaskResponse.
     */
    @POST("/rest_api/setDocTaskRecover.php")
    void setDocTaskRecover(@Query("session_id") String sessionId,
                           @Body DocTaskRestartRequest request,
                           Callback<SetDocTaskResponse> response);

    /**
     * Posts a DocTaskUrgeRequest to setDocTaskUrge.php and reads DocTaskUrgeResponse.
     */
    @POST("/rest_api/setDocTaskUrge.php")
    void setDocTaskUrge(@Query("session_id") String sessionId,
                        @Body DocTaskUrgeRequest request,
                        Callback<DocTaskUrgeResponse> response);

    /**
     * Posts the nested SetDocTodoIsReadRequestF and reads SetDocTodoIsReadResponse.
     */
    @POST("/rest_api/setDocTodoIsRead.php")
    void setDocTodoIsRead(@Query("session_id") String sessionId,
                          @Body SetDocTodoIsRead.SetDocTodoIsReadRequestF request,
                          Callback<SetDocTodoIsRead.SetDocTodoIsReadResponse> response);

    /**
     * Posts the nested AddTodoTagSetRequest to setDocTodoTag.php. The read and delete calls use
     * getDocTodoTagSet.php and delDocTodoTagSet.php.
     */
    @POST("/rest_api/setDocTodoTag.php")
    void setDocTodoTag(@Query("session_id") String sessionId,
                       @Body TodoTagSet.AddTodoTagSetRequest request,
                       Callback<TodoTagSet.AddTodoTagSetResponse> response);

    @POST("/rest_api/setDocTodoTagUserLog.php")
    void setDocTodoTagUserLog(@Query("session_id") String sessionId,
                              @Body TodoTagUserLog.TodoTagUserLogRequestF request,
                              Callback<TodoTagUserLog.TodoTagUserLogResponse> response);

    /**
     * Another setDocTask.php call, with a SetDocTaskExeModifyRequest body and the
     * IssueWorkResponse reply shared with setDocTask.
     */
    @POST("/rest_api/setDocTask.php")
    void setExeTimeDocTask(@Query("session_id") String sessionId,
                           @Body SetDocTaskExeModifyRequest request,
                           Callback<IssueWorkResponse> response);

    /**
     * Posts a SetFollowRequest and reads a BaseResult; getFollowList reads the list.
     */
    @POST("/rest_api/setFollow.php")
    void setFollow(@Query("session_id") String sessionId,
                   @Body SetFollowRequest request,
                   Callback<BaseResult> response);

    /**
     * Posts a ForumnoteActionRequest to setForumnoteAction.php and reads ForumnoteActionResult.
     */
    @POST("/rest_api/setForumnoteAction.php")
    void setForumnoteAction(@Query("session_id") String sessionId,
                            @Body ForumnoteActionRequest request,
                            Callback<ForumnoteActionResult> response);

    /**
     * Posts under /Api3/, while setMealCartSave below posts under /Api/.
     */
    @POST("/Api3/set_meal_add_cart")
    void setMealAddCart(@Query("session_id") String sessionId,
                        @Body SetMealAddCartRequest request,
                        Callback<SetMealAddCartResponse> response);

    /**
     * Posts a SetMealCartSaveRequest to /Api/set_meal_cartSave and reads SetMealCartSaveResponse.
     */
    @POST("/Api/set_meal_cartSave")
    void setMealCartSave(@Query("session_id") String sessionId,
                         @Body SetMealCartSaveRequest request,
                         Callback<SetMealCartSaveResponse> response);

    /**
     * Uses the nested SetMemberappProfile classes on setMemberappProfile.php.
     */
    @POST("/rest_api/setMemberappProfile.php")
    void setMemberappProfile(@Query("session_id") String sessionId,
                             @Body SetMemberappProfile.Request request,
                             Callback<SetMemberappProfile.Response> response);

    /**
     * Posts the nested SetNoteTagRequest to tag_set_doc.php and reads SetNoteTagResponse.
     */
    @POST("/rest_api/tag_set_doc.php")
    void setNoteTag(@Query("session_id") String sessionId,
                    @Body SetNoteTag.SetNoteTagRequest request,
                    Callback<SetNoteTag.SetNoteTagResponse> response);

    /**
     * Posts to setPollGuestJoin.php whatever the method name says, with a SetRSVPGuestjoinRequest
     * body.
     */
    @POST("/rest_api/setPollGuestJoin.php")
    void setRSVPGuestjoin(@Query("session_id") String sessionId,
                          @Body SetRSVPGuestjoinRequest request,
                          Callback<SetRSVPGuestjoinResult> response);

    /**
     * Posts a DformPlayListSetRequest to dformPlayListSet.php and reads DformPlayListSetResponse.
     */
    @POST("/rest_api/dformPlayListSet.php")
    void setdformPlayList(@Query("session_id") String sessionId,
                          @Body DformPlayListSetRequest request,
                          Callback<DformPlayListSetResponse> response);

    /**
     * Posts a TagEditRequest to tag_edit.php and reads TagEditResponse.
     */
    @POST("/rest_api/tag_edit.php")
    void tag_edit(@Query("session_id") String sessionId,
                  @Body TagEditRequest request,
                  Callback<TagEditResponse> response);

    /**
     * Posts a TagsAddCalendarRequest to tags_add_calendar.php; getTagsCalendar reads from
     * tags_get_calendar.php.
     */
    @POST("/rest_api/tags_add_calendar.php")
    void tagsAddCalendar(@Query("session_id") String sessionId,
                         @Body TagsAddCalendarRequest request,
                         Callback<TagsAddCalendarResponse> response);

    /**
     * Posts a TagsGetRequest to tags_get.php and reads TagsGetResult, the reply class
     * getDformDiscordFromRecent also reads.
     */
    @POST("/rest_api/tags_get.php")
    void tagsGet(@Query("session_id") String sessionId,
                 @Body TagsGetRequest request,
                 Callback<TagsGetResult> response);

    /**
     * First of three tagsGetChatgroup overloads on tags_get_chatgroup.php. Java picks one by the
     * static types of the body and the callback: MatterTagBoardRequest with MatterTagResponse
     * selects this one.
     */
    @POST("/rest_api/tags_get_chatgroup.php")
    void tagsGetChatgroup(@Query("session_id") String sessionId,
                          @Body NewMatterTagObject.MatterTagBoardRequest request,
                          Callback<MatterTagResponse> response);

    /**
     * Chosen when the body is a NewMatterTagObject.NewMatterTagRequest; it reads MatterTagResponse
     * like the board overload.
     */
    @POST("/rest_api/tags_get_chatgroup.php")
    void tagsGetChatgroup(@Query("session_id") String sessionId,
                          @Body NewMatterTagObject.NewMatterTagRequest request,
                          Callback<MatterTagResponse> response);

    /**
     * Chosen when the body is a GetHotKeysRequest; it reads GetHotKeysResult, like getPersonalTags
     * and getHotKeys.
     */
    @POST("/rest_api/tags_get_chatgroup.php")
    void tagsGetChatgroup(@Query("session_id") String sessionId,
                          @Body GetHotKeysRequest request,
                          Callback<GetHotKeysResult> response);

    /**
     * Posts a TagsSetObjectRequest to tags_setObject.php and reads a BaseResult.
     */
    @POST("/rest_api/tags_setObject.php")
    void tagsSetObject(@Query("session_id") String sessionId,
                       @Body TagsSetObjectRequest request,
                       Callback<BaseResult> response);

    /**
     * updateMatter and updateMatterColor post to setDocTask.php and read AddMatterResponse, the
     * reply class of addMatter. Their bodies are UpdateMatterRequest and UpdateMatterColorRequest
     * respectively.
     */
    @POST("/rest_api/setDocTask.php")
    void updateMatter(@Query("session_id") String sessionId,
                      @Body UpdateMatterRequest request,
                      Callback<AddMatterResponse> response);

    /**
     * Same script and reply as updateMatter, with an UpdateMatterColorRequest body.
     */
    @POST("/rest_api/setDocTask.php")
    void updateMatterColor(@Query("session_id") String sessionId,
                           @Body UpdateMatterColorRequest request,
                           Callback<AddMatterResponse> response);

    /**
     * Sends lang as the l parameter with an UpdateMemberDetailRequest to the Nfcsheet update
     * script.
     */
    @POST("/hr/api/Nfcsheet/update_member_detail")
    void updateMemberDetail(@Query("session_id") String sessionId,
                            @Query("l") String lang,
                            @Body UpdateMemberDetailRequest request,
                            Callback<UpdateMemberDetailResponse> response);

    /**
     * Posts an RmkNameRequest to setContact_rmkName.php and reads RmkNameResponse.
     */
    @POST("/rest_api/setContact_rmkName.php")
    void updateRmkName(@Query("session_id") String sessionId,
                       @Body RmkNameRequest request,
                       Callback<RmkNameResponse> response);

    /**
     * Posts the nested MemberAppProfile.Request to addMemberappProfile.php; the method name says
     * upload.
     */
    @POST("/rest_api/addMemberappProfile.php")
    void uploadMemberAppProfile(@Query("session_id") String sessionId,
                                @Body MemberAppProfile.Request request,
                                Callback<MemberAppProfile.Response> response);

    /**
     * Sends only an EmptyRequest body with the session id and reads a BaseResult.
     */
    @POST("/rest_api/user_cancellation.php")
    void userCancellation(@Query("session_id") String sessionId,
                          @Body EmptyRequest request,
                          Callback<BaseResult> response);

    /**
     * userIdentity and userIdentityVerify post to user_identity.php and user_identity_verify.php,
     * each with its own request and result classes.
     */
    @POST("/rest_api/user_identity.php")
    void userIdentity(@Query("session_id") String sessionId,
                      @Body UserIdentityRequest request,
                      Callback<UserIdentityResult> response);

    /**
     * Posts a UserIdentityVerifyRequest and reads UserIdentityVerifyResult.
     */
    @POST("/rest_api/user_identity_verify.php")
    void userIdentityVerify(@Query("session_id") String sessionId,
                            @Body UserIdentityVerifyRequest request,
                            Callback<UserIdentityVerifyResult> response);

    /**
     * Posts a UserRegularUpdateRequest to user_regular_update.php and reads
     * UserRegularUpdateResult.
     */
    @POST("/rest_api/user_regular_update.php")
    void userRegularUpdate(@Query("session_id") String sessionId,
                           @Body UserRegularUpdateRequest request,
                           Callback<UserRegularUpdateResult> response);

    /**
     * Sends the nested EmailMemAppidInitStoreProjectRequest to
     * PosApi24/whatsapp_memappid_initia_3, the same request class appUserMemappidInit sends to
     * PosApi25.
     */
    @POST("/estores/Home/PosApi24/whatsapp_memappid_initia_3")
    void whatsAppStoreProjectMemappidInit(@Query("session_id") String sessionId,
                                          @Body EmailMemAppidInit.EmailMemAppidInitStoreProjectRequest request,
                                          Callback<EmailMemAppidInit.EmailMemAppidInitResponse> response);

    /**
     * Posts an EmailDelRequest to the PosApi18 whatsapp delete script and reads
     * EmailInsertResponse.
     */
    @POST("/estores/Home/PosApi18/whatsapp_memappid_delete")
    void whatsappDelete(@Query("session_id") String sessionId,
                        @Body EmailDelRequest request,
                        Callback<EmailInsert.EmailInsertResponse> response);

    /**
     * Same request and reply classes as emailSetSent, posted to the whatsapp set-sent script.
     */
    @POST("/estores/Home/PosApi18/whatsapp_memappid_set_sent")
    void whatsappSetSent(@Query("session_id") String sessionId,
                         @Body EmailSetSendRequest request,
                         Callback<EmailMemAppidInit.EmailMemAppidInitResponse> response);

    /**
     * Uses the EmailDelStoreProjectRequest body that appUserDelete also sends, on
     * PosApi24/whatsapp_memappid_delete_3.
     */
    @POST("/estores/Home/PosApi24/whatsapp_memappid_delete_3")
    void whatsappStoreProjectDelete(@Query("session_id") String sessionId,
                                    @Body EmailDelStoreProjectRequest request,
                                    Callback<EmailInsert.EmailInsertResponse> response);

    /**
     * Posts the nested EmailInsertStoreProjectRequest and reads EmailMemAppidInit.EmailMem, like
     * the other insert calls.
     */
    @POST("/estores/Home/PosApi24/whatsapp_memappid_insert_3")
    void whatsappStoreProjectInsert(@Query("session_id") String sessionId,
                                    @Body EmailInsert.EmailInsertStoreProjectRequest request,
                                    Callback<EmailMemAppidInit.EmailMem> response);

    /**
     * Sends an EmailSetSendStoreProjectRequest to the _3 set-sent script.
     */
    @POST("/estores/Home/PosApi24/whatsapp_memappid_set_sent_3")
    void whatsappStoreProjectSetSent(@Query("session_id") String sessionId,
                                     @Body EmailSetSendStoreProjectRequest request,
                                     Callback<EmailMemAppidInit.EmailMemAppidInitResponse> response);

    /**
     * Shares the EmailInsertStoreProjectRequest body with whatsappStoreProjectInsert but reads
     * EmailMemAppidInitResponse.
     */
    @POST("/estores/Home/PosApi24/whatsapp_memappid_update_3")
    void whatsappStoreProjectUpdateAll(@Query("session_id") String sessionId,
                                       @Body EmailInsert.EmailInsertStoreProjectRequest request,
                                       Callback<EmailMemAppidInit.EmailMemAppidInitResponse> response);

    /**
     * Same request and reply classes as emailUpdateAll, posted to the PosApi18 whatsapp update
     * script.
     */
    @POST("/estores/Home/PosApi18/whatsapp_memappid_update")
    void whatsappUpdateAll(@Query("session_id") String sessionId,
                           @Body EmailInsert.EmailInsertRequest request,
                           Callback<EmailMemAppidInit.EmailMemAppidInitResponse> response);

    /**
     * Same RegisterWXFBRequest and LoginWxResult as fbLoginReg, posted to wx_signupVerify.php.
     */
    @POST("/rest_api/wx_signupVerify.php")
    void wxLoginReg(@Query("session_id") String sessionId,
                    @Body RegisterWXFBRequest request,
                    Callback<LoginWxResult> response);

    /**
     * Same classes as login_wx but posted to wx_login.php rather than login_wx.php, so the two
     * names reach different scripts.
     */
    @POST("/rest_api/wx_login.php")
    void wx_login(@Query("session_id") String sessionId,
                  @Body LoginWxRequest request,
                  Callback<LoginWxResult> response);

}
