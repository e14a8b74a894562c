/*
 * Declares one empty ApiResponse subclass for each server reply type, binding the payload model it
 * carries as the generic argument. Because each subclass names its type argument in its
 * declaration, that argument stays readable at runtime through the generic superclass, which a
 * bare ApiResponse<T> at a use site would not keep. Request classes such as BookInfoRequest,
 * ChapterInfoRequest and ChapterOpRequest name one of these as their result type. Several classes
 * share a payload, so the class rather than the model identifies the reply.
 */
package com.taldatec.readerclub.protocol;

import com.solrovia.commonlib.voice.VoiceTrack;
import com.taldatec.core.protocol.response.base.ApiResponse;
import com.taldatec.readerclub.album.model.BuyInfo;
import com.taldatec.readerclub.album.model.ChapterList;
import com.taldatec.readerclub.album.model.CommentListData;
import com.taldatec.readerclub.album.model.CommentMessage;
import com.taldatec.readerclub.album.model.CommentPage;
import com.taldatec.readerclub.album.model.ReplyResult;
import com.taldatec.readerclub.bookstore.model.BookListResponse;
import com.taldatec.readerclub.card.model.SectionCard;
import com.taldatec.readerclub.categories.model.CategoryInfo;
import com.taldatec.readerclub.categories.model.CategoryPage;
import com.taldatec.readerclub.classify.model.CategoryGroup;
import com.taldatec.readerclub.classify.twoclassify.model.ClassifyGroup;
import com.taldatec.readerclub.config.AppConfig;
import com.taldatec.readerclub.db.User;
import com.taldatec.readerclub.detail.model.BookInfo;
import com.taldatec.readerclub.detail.model.PayInfo;
import com.taldatec.readerclub.detail.model.RecommendList;
import com.taldatec.readerclub.main.MainTabData;
import com.taldatec.readerclub.mine.model.AccountInfo;
import com.taldatec.readerclub.mine.model.MineInfo;
import com.taldatec.readerclub.rank.model.RankInfo;
import com.taldatec.readerclub.search.model.HotWordsResult;
import com.taldatec.readerclub.search.model.SearchBooksResult;
import com.taldatec.readerclub.search.model.SearchResult;
import com.taldatec.readerclub.topic.TopicResult;

import java.util.ArrayList;

/**
 * Only a holder for the nested classes, with no fields or methods of its own.
 */
public class Responses {
    /**
     * Raw subclasses like this bind no payload type. The same holds for CommentStateResponse,
     * SmsVerifyResponse, BindPhoneCodeResponse, SendSmsResponse, ChangePasswordResponse,
     * BookActionResponse, ResetPasswordResponse and ResetPasswordEmailResponse.
     */
    public static class EchoResponse extends ApiResponse {

    }

    public static class CommentStateResponse extends ApiResponse {

    }

    public static class SmsVerifyResponse extends ApiResponse {
    }

    public static class BindPhoneCodeResponse extends ApiResponse {

    }

    public static class AppConfigResponse extends ApiResponse<AppConfig> {
    }

    public static class SendSmsResponse extends ApiResponse {
    }

    public static class ChangePasswordResponse extends ApiResponse {

    }

    public static class BookActionResponse extends ApiResponse {

    }

    /**
     * Carries RecommendList, whose Recoms list is null when it was never set.
     */
    public static class RecommendResponse extends ApiResponse<RecommendList> {
    }

    public static class AccountInfoResponse extends ApiResponse<AccountInfo> {
    }

    public static class CommentPageResponse extends ApiResponse<CommentPage> {
    }

    public static class ResetPasswordResponse extends ApiResponse {

    }

    /**
     * Reply to BookInfoRequest. Its payload is BookInfo, while ChapterListResponse below
     * carries ChapterList.
     */
    public static class BookInfoResponse extends ApiResponse<BookInfo> {

    }

    public static class ChapterListResponse extends ApiResponse<ChapterList> {
    }

    /**
     * BuyInfoResponse and AlbumDetailResponse share the BuyInfo payload. Separate classes keep
     * the two replies distinct types.
     */
    public static class BuyInfoResponse extends ApiResponse<BuyInfo> {
    }

    public static class AlbumDetailResponse extends ApiResponse<BuyInfo> {
    }

    /**
     * SearchResponse binds SearchResult, a different model from the SearchBooksResult bound by
     * SearchResultResponse below.
     */
    public static class SearchResponse extends ApiResponse<SearchResult> {
    }

    /**
     * Reply to ChapterOpRequest. PayInfo extends VoiceTrack, so this payload is also a VoiceTrack,
     * but binding the subclass keeps the payment fields typed.
     */
    public static class PayInfoResponse extends ApiResponse<PayInfo> {
    }

    public static class MineResponse extends ApiResponse<MineInfo> {

    }

    /**
     * Reply to ChapterInfoRequest, binding the VoiceTrack base type itself rather than PayInfo.
     */
    public static class VoiceInfoResponse extends ApiResponse<VoiceTrack> {
    }

    public static class CommentListResponse extends ApiResponse<CommentListData> {
    }

    public static class CommentReplyResponse extends ApiResponse<ReplyResult> {
    }

    public static class AddCommentResponse extends ApiResponse<CommentMessage> {
    }

    /**
     * Fully qualified because the imported BookInfo is the detail model, while this one binds the
     * album package's BookInfo of the same simple name.
     */
    public static class AlbumInfoResponse extends ApiResponse<com.taldatec.readerclub.album.model.BookInfo> {
    }

    /**
     * CategoryDetailResponse and CategoryResponse bind different models, CategoryPage and
     * CategoryInfo.
     */
    public static class CategoryDetailResponse extends ApiResponse<CategoryPage> {
    }

    public static class CategoryResponse extends ApiResponse<CategoryInfo> {
    }

    public static class ClassifyResponse extends ApiResponse<CategoryGroup> {
    }

    /**
     * All four account responses carry User. Only the class tells them apart.
     */
    public static class SmsLoginResponse extends ApiResponse<User> {
    }

    public static class LoginResponse extends ApiResponse<User> {
    }

    public static class UpdateUserResponse extends ApiResponse<User> {
    }

    public static class UserInfoResponse extends ApiResponse<User> {
    }

    public static class HotWordsResponse extends ApiResponse<HotWordsResult> {
    }

    public static class SearchResultResponse extends ApiResponse<SearchBooksResult> {
    }

    public static class BookstoreResponse extends ApiResponse<BookListResponse> {

    }

    public static class ResetPasswordEmailResponse extends ApiResponse {

    }

    /**
     * Binds the concrete ArrayList of SectionCard as payload, so the reply body is a list instead
     * of a single object.
     */
    public static class CardListResponse extends ApiResponse<ArrayList<SectionCard>> {
    }

    public static class MainTabsResponse extends ApiResponse<MainTabData> {
    }

    public static class RankResponse extends ApiResponse<RankInfo> {

    }

    /**
     * TwoClassifyResponse binds ClassifyGroup, a separate model from the CategoryGroup in
     * ClassifyResponse.
     */
    public static class TwoClassifyResponse extends ApiResponse<ClassifyGroup> {
    }

    public static class TopicResponse extends ApiResponse<TopicResult> {
    }

}
