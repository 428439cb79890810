// Stand-in for the kd.bos platform: checks a new page's number and name.
package kd.bos.devportal.util;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.metadata.dao.MetadataDao;

public class PageBuilder {
    /** Empty text when the number and name may be used; the stand-in checks the same whatever isModify says. */
    public static StringBuilder validateNameAndNumber(String number, LocaleString name, boolean isModify) {
        StringBuilder errors = new StringBuilder();
        if (StringUtils.isBlank(number)) {
            errors.append("The number must not be empty. ");
        } else if (!number.matches("[a-z][a-z0-9_]*")) {
            errors.append("The number ").append(number).append(" must start with a lower-case letter and hold only lower-case letters, digits and _. ");
        } else if (MetadataDao.checkNumber(number)) {
            errors.append("The number ").append(number).append(" is already in use. ");
        }
        if (name == null || StringUtils.isBlank(name.getLocaleValue())) {
            errors.append("The name must not be empty.");
        }
        return errors;
    }
}
