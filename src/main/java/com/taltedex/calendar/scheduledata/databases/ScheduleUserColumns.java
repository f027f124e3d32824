/*
 * Names a schedule user table and its columns as string constants, with BaseColumns adding _ID.
 * Each row links a schedule_id to a user_id and carries is_owner, the allow_* permission flags,
 * and a participant status and comment.
 */
package com.taltedex.calendar.scheduledata.databases;

import android.provider.BaseColumns;

public class ScheduleUserColumns implements BaseColumns {

    public static final String scheduleUserTable = "schedule_user";

    public static final String createdColumn = "created";
    public static final String modifiedColumn = "modified";
    public static final String syncStateColumn = "sync_state";

    public static final String scheduleIdColumn = "schedule_id";
    public static final String userIdColumn = "user_id";
    public static final String isOwnerColumn = "is_owner";

    public static final String allowEditColumn = "allow_edit";
    public static final String allowInviteOthersColumn = "allow_invite_others";
    public static final String allowViewParticipantsColumn = "allow_view_participants";
    public static final String participantStatusColumn = "participant_status";

    public static final String participantCommentColumn = "participant_comment";
}
