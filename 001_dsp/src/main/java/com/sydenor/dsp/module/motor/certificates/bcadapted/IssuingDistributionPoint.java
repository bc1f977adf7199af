/*
 * Parses the IssuingDistributionPoint CRL extension from an ASN.1 sequence of context-tagged
 * fields into boolean flags and a distribution point name. The factories return an existing
 * instance as is, wrap a sequence, or unwrap a tagged object first. The input sequence is kept and
 * returned from toASN1Object, so re-encoding yields the bytes as received, not a structure rebuilt
 * from the fields. Flags missing from the sequence keep Java's false default, which matches
 * DEFAULT FALSE.
 */
package com.sydenor.dsp.module.motor.certificates.bcadapted;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERBoolean;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.x509.DistributionPointName;

public class IssuingDistributionPoint extends ASN1Encodable {
	private boolean onlyContainsUserCerts;
	private boolean onlyContainsCACerts;
	private boolean indirectCRL;
	private boolean onlyContainsAttributeCerts;
	private DistributionPointName distributionPoint;
	private ASN1Sequence sequence;

	public static IssuingDistributionPoint getInstance(final ASN1TaggedObject obj, final boolean explicit) {
		// explicit is passed straight to ASN1Sequence.getInstance and decides whether the tag
		// wraps the sequence or replaces its own tag.
		return getInstance(ASN1Sequence.getInstance(obj, explicit));
	}

	public static IssuingDistributionPoint getInstance(final Object obj) {
		// A null argument gives a null result rather than an exception.
		if (obj == null || obj instanceof IssuingDistributionPoint) {
			return (IssuingDistributionPoint) obj;
		}
		if (obj instanceof ASN1Sequence) {
			return new IssuingDistributionPoint((ASN1Sequence) obj);
		}

		// Any type other than null, this class or ASN1Sequence is rejected.
		throw new IllegalArgumentException("unknown object in factory");
	}

	/**
	 * Constructor from ASN1Sequence
	 *
	 * <pre>
	 * IssuingDistributionPoint ::= SEQUENCE {
	 *		distributionPoint	[0] DistributionPointName OPTIONAL,
	 *		onlyContainsUserCerts	[1] ASN1Boolean DEFAULT FALSE,
	 *		onlyContainsCACerts	[2] ASN1Boolean DEFAULT FALSE,
	 *		onlySomeReasons		[3] ReasonFlags OPTIONAL,
	 *		indirectCRL		[4] ASN1Boolean DEFAULT FALSE,
	 *		onlyContainsAttributeCerts [5] ASN1Boolean DEFAULT FALSE
	 * }
	 * </pre>
	 *
	 * @param seq the base ASNSequence of the object.
	 */
	public IssuingDistributionPoint(final ASN1Sequence seq) {
		sequence = seq;

		// Elements are read in order, so a repeated tag overwrites the value read earlier.
		for (int i = 0; i != seq.size(); i++) {
			// Every element must be a tagged object; any other element fails this cast with
			// ClassCastException.
			final ASN1TaggedObject o = (ASN1TaggedObject) seq.getObjectAt(i);

			switch (o.getTagNo()) {
				// Tag 0 is a CHOICE, so it is read with explicit set to false and the inner choice
				// is resolved by DistributionPointName.
				case 0:
					// CHOICE
					distributionPoint = DistributionPointName.getInstance(o, false);
					break;
				case 1:
					// The boolean fields are implicitly tagged, so false is passed and isTrue
					// reads the value directly.
					onlyContainsUserCerts = DERBoolean.getInstance(o, false).isTrue();
					break;
				case 2:
					onlyContainsCACerts = DERBoolean.getInstance(o, false).isTrue();
					break;
				// Tag 3 (onlySomeReasons) is accepted but not stored, and no getter exposes it.
				case 3:
					break;
				case 4:
					indirectCRL = DERBoolean.getInstance(o, false).isTrue();
					break;
				case 5:
					onlyContainsAttributeCerts = DERBoolean.getInstance(o, false).isTrue();
					break;
				default:
					// Tags above 5 make the whole extension unparseable.
					throw new IllegalArgumentException("unknown tag in IssuingDistributionPoint");
			}
		}
	}

	public boolean getOnlyContainsUserCerts() {
		return onlyContainsUserCerts;
	}

	public boolean getOnlyContainsCACerts() {
		return onlyContainsCACerts;
	}

	public boolean getIndirectCRL() {
		return indirectCRL;
	}

	public boolean getOnlyContainsAttributeCerts() {
		return onlyContainsAttributeCerts;
	}

	@Override
	public DERObject toASN1Object() {
		return sequence;
	}

	public DistributionPointName getDistributionPoint() {
		return distributionPoint;
	}
}
