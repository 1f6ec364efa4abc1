/*
 * Checks bill type numbers against a registered bill type collection that the shared singleton
 * loads on first use and then keeps. checkValidateBillType gets the collection through the
 * synchronized lazy getter, looks each number up, and sorts it into either the valid list or the
 * invalid list of a RegisterBillTypeCheckResult.
 */
package kd.fi.v2.fah.services.cache;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import kd.fi.v2.fah.models.register.RegisterBillType;
import kd.fi.v2.fah.models.register.RegisterBillTypeCollection;
import kd.fi.v2.fah.util.EventGenTaskUtils;

public class RegisterBillTypeCheckService {

    private static final RegisterBillTypeCheckService instance = new RegisterBillTypeCheckService();

    private volatile RegisterBillTypeCollection _registerBillTypeCollection_cache;

    public static RegisterBillTypeCheckService getInstance() {
        return instance;
    }

    /**
     * Loading hook called only by the lazy getter; a subclass can override it to supply the
     * collection another way.
     */
    protected RegisterBillTypeCollection reload_RegisterBillTypeCollection_cache() {
        return EventGenTaskUtils.getRegisterDateOrgFiled();
    }

    /**
     * Synchronized so concurrent first calls load only once; if the loader returns null, the field
     * stays null and the load is tried again on the next call.
     */
    protected synchronized RegisterBillTypeCollection getRegisterBillTypeCollection_cache() {
        if (_registerBillTypeCollection_cache == null) {
            _registerBillTypeCollection_cache = reload_RegisterBillTypeCollection_cache();
        }
        return _registerBillTypeCollection_cache;
    }

    public RegisterBillTypeCheckResult checkValidateBillType(
            Collection<String> srcBillTypes) {
        RegisterBillTypeCollection _lookup_cache = getRegisterBillTypeCollection_cache();
        RegisterBillTypeCheckResult result = new RegisterBillTypeCheckResult();
        RegisterBillType billTypeInfo;
        // Keeps input order and does not deduplicate: for ["A","X","A"] with only A registered,
        // the result holds two entries for A as valid and X as invalid; an empty input gives an
        // empty result.
        for (String billType : srcBillTypes) {
            if ((billTypeInfo = _lookup_cache.getRegisterBillType(billType)) != null) {
                // Stores clone() of the cached entry rather than the cached object itself.
                result.addValidBillType(billTypeInfo.clone());
            } else {
                result.addInvalidBillType(billType);
            }
        }
        return result;
    }

    public RegisterBillTypeCheckResult checkValidateBillType(String srcBillType) {
        return checkValidateBillType(Collections.singleton(srcBillType));
    }

    public static class RegisterBillTypeCheckResult implements Serializable {

        List<RegisterBillType> validBillType = new LinkedList<>();
        List<String> invalidBillType = new LinkedList<>();

        /**
         * False when every checked number was unknown or when nothing was checked.
         */
        public boolean hasValidBillType() {
            return !validBillType.isEmpty();
        }

        public boolean addValidBillType(RegisterBillType srcBillTypeInfo) {
            return validBillType.add(srcBillTypeInfo);
        }

        public boolean addInvalidBillType(String srcBillTypeNum) {
            return invalidBillType.add(srcBillTypeNum);
        }

        /**
         * Both getters return the live lists, not copies.
         */
        public List<RegisterBillType> getValidBillType() {
            return validBillType;
        }

        public List<String> getInvalidBillType() {
            return invalidBillType;
        }

    }

}
