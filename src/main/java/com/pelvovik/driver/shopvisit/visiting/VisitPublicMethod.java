/*
 * Turns a visit's stored fields into a numeric status, then uses that status to open the visit
 * detail screen from a fragment. getVisitStatus is also used by the list adapter, which colours
 * rows by the same codes. openVisit maps each status to a detail type, and the type picks one of
 * two intent builders. For type 11 the Realm is checked first, and when no matching VisitDto
 * exists a new record for it is inserted before the screen opens.
 */
package com.pelvovik.driver.shopvisit.visiting;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.pelvovik.driver.R;
import com.pelvovik.driver.activity.VisitedDetailActivity;
import com.pelvovik.driver.bean.VisitDto;
import com.pelvovik.driver.bean.VisitInfoDto;
import com.pelvovik.driver.bean.VisitRecordDto;
import com.pelvovik.driver.util.DateUtil;

import io.realm.Realm;

import java.util.Calendar;
import java.util.Date;

public class VisitPublicMethod {

    /**
     * A finished visit gives 2. Otherwise the plan date is compared with today's date string: a
     * positive result gives 5, and a negative one gives 3. Zero gives 4, or 3 when the finish
     * status is 3. A status of 3 then overrides any of these with 6. Example: an unfinished visit
     * with compare result 0 and finish status 1 gives 4.
     */
    public static int getVisitStatus(VisitInfoDto dto) {
        if (dto == null) {
            // A null dto is replaced by a default instance, so the result then depends on that
            // instance's default field values.
            dto = new VisitInfoDto();
        }

        int visitStatus = -1;

        //return visitStatus of visitInfoDto

        if (dto.isFinished()) {
            visitStatus = 2;
        } else {

            // Today is turned into a string through DateUtil so it can be compared with the plan
            // date string.
            Date currentTime = Calendar.getInstance().getTime();
            String currentDateString = DateUtil.dateToString(currentTime);

            int result = DateUtil.compareDates(dto.getPlanDate(), currentDateString);

            if (result > 0) {
                visitStatus = 5;
            } else if (result >=0 ){
                // a finish status of -1 keeps -1: recorded locally, waiting for upload
                if (dto.getFinishStatus() != -1) {
                    if (dto.getFinishStatus() != 3) {
                        visitStatus = 4;
                    }

                    else {
                        visitStatus = 3;
                    }
                }
            }else{
                visitStatus = 3;
            }
        }

        // This check runs after the date logic, so status 3 gives 6 even for a finished visit.
        if (dto.getStatus() == 3) {
            visitStatus = 6;
            return visitStatus;
        }

        return visitStatus;

    }


    /**
     * Codes -1, 2 and 4 open the plain detail as types 13, 14 and 11. Codes 3 and 5 open the
     * detail with shop name and address as types 15 and 12. Status 6 matches no case, so nothing
     * opens.
     */
    public static void openVisit(Fragment fragment, Realm realm, VisitInfoDto dto) {
        int status = getVisitStatus(dto);
        if (status == -1) {
            status = 13;
            startVisitDetail(status, fragment, realm, dto);
            return;
        }
        switch (status) {
            case 2:
                status = 14;
                startVisitDetail(status, fragment, realm, dto);
                break;
            case 3:
                status = 15;
                startVisitDetailWithShop(status, fragment, dto);
                break;
            case 4:
                status = 11;
                startVisitDetail(status, fragment, realm, dto);
                break;
            case 5:
                status = 12;
                startVisitDetailWithShop(status, fragment, dto);
                break;
        }
    }



    /**
     * Only type 11 touches Realm. It looks up a VisitDto by shop, plan type (1 when planned, 2
     * otherwise) and plan date. Missing ids are sent as 0. The result comes back to the fragment's
     * onActivityResult with request code 1.
     */
    private static void startVisitDetail(int type, Fragment fragment, Realm realm,
                                         VisitInfoDto dto) {
        if (type == 11) {
            Long shopId = dto.getShopId();
            Integer visitType = dto.isPlaned() ? 1 : 2;
            String visitDate = dto.getPlanDate();

            VisitDto visitDto = realm.where(VisitDto.class)
                    .equalTo("shopId", shopId)
                    .equalTo("planType", visitType)
                    .equalTo("visitDate", visitDate)
                    .findFirst();

            if (visitDto == null) {
                visitDto = new VisitDto();
                // The current time in milliseconds becomes the new visit's id, and the record
                // reuses it as its visitId.
                visitDto.setId(Calendar.getInstance().getTimeInMillis());
                visitDto.setPlanType(visitType);
                visitDto.setShopId(shopId);
                visitDto.setVisitDate(visitDate);

                final VisitRecordDto record = new VisitRecordDto();
                record.setVisitDto(visitDto);
                record.setVisitId(visitDto.getId());

                // The write runs inside a transaction because Realm requires one for inserts.
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        realm.insertOrUpdate(record);
                    }
                });
            }
        }


        if (dto == null)
            dto = new VisitInfoDto();
        Intent intent = VisitedDetailActivity.createIntent(fragment.getContext(), type, dto.getShopId() == null ? 0 :dto.getShopId() ,
                dto.getId() == null ? 0 :dto.getId()  , dto.getPlanId() == null ? 0 :dto.getPlanId(), dto.getPlanDate()
                ,  dto.getRetailerId() == null ? 0 :dto.getRetailerId());
        fragment.startActivityForResult(intent, 1);
        fragment.getActivity().overridePendingTransition(R.anim.null_anim, R.anim.null_anim);

    }


    private static void startVisitDetailWithShop(int type, Fragment fragment, VisitInfoDto dto) {
        // Builds the same intent as startVisitDetail but also passes the shop name and address.
        // Nothing is written to Realm.
        Intent intent = VisitedDetailActivity.createIntentWithShop(fragment.getContext(), type, dto.getShopId() == null ? 0 :dto.getShopId() ,
                dto.getId() == null ? 0 :dto.getId()  , dto.getPlanId() == null ? 0 :dto.getPlanId(), dto.getPlanDate()
                ,  dto.getRetailerId() == null ? 0 :dto.getRetailerId(),dto.getShopName(),dto.getShopAddress());
        fragment.startActivityForResult(intent, 1);
        fragment.getActivity().overridePendingTransition(R.anim.null_anim, R.anim.null_anim);

    }


}
