/*
 * Recognizes multiword expressions in raw text by running the tagger preprocessing and reading
 * each token's "MWE_IOB" feature as a begin, inside or outside marker. apply builds a
 * preprocessing context from the tagger configuration and the extractors, preprocesses the text,
 * then passes each sentence to extractSentenceMWEs, which depends on the isB, isI and isO tests
 * defined here.
 */
package fr.lorrafen.lgtools.parsing.mwe;

import fr.lorrafen.lgtools.parsing.ParsingConfig;
import fr.lorrafen.lgtools.parsing.TextItems;
import fr.lorrafen.lgtools.tagging.LGTaggerConfig;
import fr.lorrafen.lgtools.tagging.impl.LGTaggerPreprocessor;
import fr.lorrafen.lgtools.tagging.impl.PreprocessingContext;
import fr.lorrafen.lgtools.text.MultiFeaturedElement;
import fr.lorrafen.lgtools.text.MultiFeaturedText;
import fr.lorrafen.lgtools.text.RawText;
import fr.lorrafen.lgtools.text.Sentence;

/**
 * Simple MWE recognizer.
 * 
 * Each token is marked with either B/I/O for encoding blocks. The correctness is not ensured.
 */
public class SimpleMweRecognizer
	extends AutomaticMweRecognizer
{

	public SimpleMweRecognizer( ParsingConfig config )
	{
		super( config );
	}


	public SimpleMweRecognizer( LGTaggerConfig config )
	{
		super( config );
	}








	@Override
	protected boolean isB( MultiFeaturedElement mfe )
	{
		String iob = mfe.get( "MWE_IOB" );
		// Comparing from the constant side means a token without the feature (null) counts as not
		// B rather than throwing; the same holds in isI and isO.
		return "@B@".equals( iob );
	}




	@Override
	protected boolean isI( MultiFeaturedElement mfe )
	{
		String iob = mfe.get( "MWE_IOB" );
		return "@I@".equals( iob );
	}




	@Override
	protected boolean isO( MultiFeaturedElement mfe )
	{
		String iob = mfe.get( "MWE_IOB" );
		return "-".equals( iob );
	}




	@Override
	public TextItems apply( RawText text )
		throws Exception
	{
		final LGTaggerConfig cfg = taggerConfig;

		final PreprocessingContext context = new PreprocessingContext( cfg.getLang(), cfg.getResources(), extractors, cfg.getTagset(), null, null, cfg.getWeights() );

		final LGTaggerPreprocessor processor = new LGTaggerPreprocessor( context );

		final MultiFeaturedText mtext = processor.preprocess( text, null, null );
		final TextItems items = new TextItems();

		// One TextItems sentence is added per preprocessed sentence, in text order.
		for ( final Sentence<MultiFeaturedElement> sentence : mtext )
			items.addSentence( extractSentenceMWEs( sentence ) );

		return items;
	}
}
