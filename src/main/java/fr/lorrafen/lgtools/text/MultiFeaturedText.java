/*
 * Builds and writes texts whose tokens carry string features computed by property extractors.
 * Feature names get column indexes in registration order, and every element built here shares that
 * one map. The extractors must therefore iterate in the same order in addFeatureNames and in the
 * compute methods, or values land under the wrong names. Writing emits one line per token:
 * tab-separated feature values, then the tag or nothing, with a blank line after each sentence.
 */
package fr.lorrafen.lgtools.text;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MultiFeaturedText extends AnnotatedText<MultiFeaturedElement> {

	protected final Map<String, Integer> featureNameIds = new HashMap<String, Integer>();
	protected final List<String> featureNames = new LinkedList<String>();
	
	protected Sentence<MultiFeaturedElement> computeRawSentence(
			Sentence<String> sentence, SentenceProcessingContext sContext,
			Collection<PropertyExtractor> propertyExtractors) {
		List<MultiFeaturedElement> sequence = new ArrayList<MultiFeaturedElement>(
				sentence.size());

		// Each position gets one value per extractor, computed from the context; the sentence
		// supplies only its length.
		for (int pos = 0; pos < sentence.size(); pos++) {
			List<String> featureValues = new ArrayList<String>(propertyExtractors.size());
			for(PropertyExtractor extractor : propertyExtractors) {
				featureValues.add(extractor.perform(sContext, pos));
			}
			
			sequence.add(new MultiFeaturedElement(featureNameIds, featureValues));
		}

		return new Sentence<MultiFeaturedElement>(sequence);
	}

	protected Sentence<MultiFeaturedElement> computeTaggedSentence(
			Sentence<TaggedElement> sentence,
			SentenceProcessingContext sContext,
			Collection<PropertyExtractor> propertyExtractors) {

		List<MultiFeaturedElement> sequence = new ArrayList<MultiFeaturedElement>(
				sentence.size());

		for (int pos = 0; pos < sentence.size(); pos++) {
			List<String> featureValues = new ArrayList<String>(propertyExtractors.size());
			for(PropertyExtractor extractor : propertyExtractors) {
				featureValues.add(extractor.perform(sContext, pos));
			}
			
			MultiFeaturedElement mfe = new MultiFeaturedElement(featureNameIds, featureValues);
			// Only the tag comes from the tagged sentence; the features still come from the
			// context.
			mfe.setTag(sentence.get(pos).getTag());
			sequence.add(mfe);
		}

		return new Sentence<MultiFeaturedElement>(sequence);
	}
	
	private void addFeatureName(String name) {
		Integer id = featureNameIds.get(name);
		// A duplicate name keeps its first index. A new name takes the next one, so the third
		// distinct name gets 2.
		if(id == null) {
			featureNameIds.put(name, featureNameIds.size());
			featureNames.add(name);
		}
	}
	
	protected void addFeatureNames(Collection<PropertyExtractor> propertyExtractors) {
		for(PropertyExtractor extractor : propertyExtractors) {
			addFeatureName(extractor.getPropertyName());
		}
	}
	
	public int featureCount() {
		// The extra one counts the tag column written after the features.
		return featureNames.size()+1;
	}
	

	@Override
	public void save(String filename, String encoding) throws IOException {
		OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(
				filename), encoding);

		write(out);

		out.close();
	}
	
	private void write(OutputStreamWriter out) throws IOException {
		for (Sentence<MultiFeaturedElement> sentence : this) {
			for (MultiFeaturedElement mfe : sentence) {
				for (String featureName : featureNames)
					out.append(mfe.get(featureName) + "\t");
				
				if (mfe.getTag() != null) {
					out.append(mfe.getTag() + "\n");
				} else {
					out.append("\n");
				}
			}

			out.append("\n");
			// Flushing after each sentence matters for dump, whose writer is never closed.
			out.flush();
		}

	}

	public void dump() throws UnsupportedEncodingException, IOException {
		dump("UTF-8");
	}

	public void dump(String encoding) throws UnsupportedEncodingException,
			IOException {
		write(new OutputStreamWriter(System.out, encoding));
	}

}
