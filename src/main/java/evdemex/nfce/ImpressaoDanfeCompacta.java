/*
 * A compact receipt variant that merges the NFC-e identification into the QR code section. The
 * overridden imprimirIdentificacaoNfce prints only for NF-e. For NFC-e, imprimirQrCode writes the
 * QR data, number and series, date, the split URL, the key in two parts, protocol or contingency
 * text, and the protocol message.
 */
package evdemex.nfce;

import br.telnerio.commons.core.util.Util;

import evdemex.pojo.nfce.DanfeNfce;

import unnamed.XorStringDecoderB;

public class ImpressaoDanfeCompacta extends ImpressaoDanfe {
	
	public ImpressaoDanfeCompacta(DanfeNfce danfeNfce, Integer[] colunas) {
		super(danfeNfce, colunas);
	}
	
	@Override
	public void imprimirIdentificacaoNfce() {
		if(getDanfeNfce().isNfe()) {
			super.imprimirIdentificacaoNfce();
		}
	}
	
    @Override
    public void imprimirQrCode() {
    	getSb().append(XorStringDecoderB.decode("")).append(getDanfeNfce().getQrCode());
    	getSb().append("");
    	
    	getSb().append(XorStringDecoderB.decode("")).append(getDanfeNfce().getNumero())
    		.append(XorStringDecoderB.decode("")).append(getDanfeNfce().getSerie())
    		.append(XorStringDecoderB.decode(""));
    	getSb().append(XorStringDecoderB.decode("")).append(getDanfeNfce().getDataHora())
    		.append(XorStringDecoderB.decode(""));
    	
		getSb().append(XorStringDecoderB.decode("")).append(XorStringDecoderB.decode(""));
    	
		// A long URL is printed in up to two pieces so it fits the narrow layout.
		String urlChaveAcesso[] = splitUrl(getDanfeNfce().getUrlChaveAcesso());
		
		for(String url : urlChaveAcesso) {
			getSb().append(url).append(XorStringDecoderB.decode(""));
		}
		
    	// The key is split after 30 characters, so it must be at least 30 characters long or
    	// substring throws.
    	getSb().append("").append(getDanfeNfce().getChaveAcesso().substring(0, 30))
    		.append(XorStringDecoderB.decode(""));
    	getSb().append("").append(getDanfeNfce().getChaveAcesso().substring(30))
    		.append(XorStringDecoderB.decode(""));
		
    	// Outside contingency the protocol and authorization time follow the key; otherwise fixed
    	// text is written.
    	if(!getDanfeNfce().isContigencia()) {
			getSb().append(XorStringDecoderB.decode(""))
				.append(getDanfeNfce().getProtocoloAutorizacao()).append(" ")
				.append(getDanfeNfce().getDataHoraAutorizacao());
		} else {
			getSb().append(XorStringDecoderB.decode(""));
			getSb().append(XorStringDecoderB.decode(""));
		}
    	getSb().append("\n");
    	
    	if (!Util.stringNullOrEmpty(getDanfeNfce().getMensagemProtocolo())) {
    		getSb().append(XorStringDecoderB.decode("")).append(getDanfeNfce().getMensagemProtocolo())
    			.append(XorStringDecoderB.decode(""));
    	}
    }

	/**
	 * Treats null as empty and strips the first 7 characters when the text starts with the decoded
	 * prefix. Text longer than 33 characters that contains the marker is split three characters
	 * past the marker's start; any other text returns as a single element.
	 */
	private String[] splitUrl(String s) {
		
		if(s == null) {
			s = "";
		}
		
		String valido = XorStringDecoderB.decode("");
		if(s.startsWith(valido)) {
			s = s.substring(7);
		}
		if(s.length() > 30 +3) {
			int j = s.indexOf(XorStringDecoderB.decode(""));
			if(j > -1) {
				String sUrl[] = new String[2];
				sUrl[0] = s.substring(0, j+3);
				sUrl[1]	= s.substring(j+3);
				return sUrl;
			}
		} 
		
		return new String[]{s};
	}
}
