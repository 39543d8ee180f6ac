/*
 * Checks a custom analyzer as soon as it is constructed. It must have at least one filter, the
 * first filter that reports an error sets the error and ends the check, and the first warning met
 * is kept.
 */
package com.cyleno.stats.custom;

import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.filtering.impl.Accessor;
import com.cyleno.ui.support.content.ContentValidator;

import java.util.List;

import org.openide.util.NbBundle;
import org.openide.util.Parameters;

public class CustomAnalyzerValidator extends ContentValidator<FilterSettings>
{
    public CustomAnalyzerValidator(CustomAnalyzer analyzer)
    {
        Parameters.notNull("analyzer", analyzer);
        validate( analyzer.getFilters() );
    }
    
    private void validate(List<? extends FilterSettings> filters)
    {
        // One result object is created once and passed to every filter in turn.
        final FilterValidationResult fvr = Accessor.DEFAULT.createFilterValidationResult();
        
        if( filters.isEmpty() ) {
            setError( NbBundle.getMessage(CustomAnalyzerValidator.class, "Err_NoFilters"), null );
        }
        
        //validate filters:
        for( FilterSettings filter : filters ) {
            filter.validate(fvr);
            
            if( fvr.isError() ) {
                setError( Accessor.DEFAULT.getFirstErrorMessage(fvr), filter );
                break;
            }
            // A later warning never replaces an earlier one.
            if( fvr.isWarning() && !isWarning() ) {
                setWarning( Accessor.DEFAULT.getFirstWarningMessage(fvr), filter );
            }
            if( isError() )
                break;
        }
    }
    
}
