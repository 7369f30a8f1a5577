package com.zalsalia.person.fireworksconvergence.contract;

import com.zalsalia.person.fireworksconvergence.model.VerificationCode;
import com.zalsalia.person.fireworksconvergence.presenter.BasePresenter;

/**
 * The code check takes a member id and the code; the phone check takes a number. Each reports a
 * VerificationCode to its own view method.
 */
public class UserValidationContract {

    public interface View extends  BaseView<Presenter>{
        void codeValidationOver(VerificationCode  result);
        void phoneValidationOver(VerificationCode  result);
    }

    public interface Presenter extends BasePresenter{
        void codeValidation(int member_id, String code);
        void phoneValidation(String phoneNumber);
    }
}
