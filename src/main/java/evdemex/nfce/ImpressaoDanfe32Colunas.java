/*
 * Builds the text of a fiscal receipt for a narrow printer by appending to the superclass's shared
 * builder (getSb). Lines marked "<COND>" are condensed, "<item>" wraps the item list and
 * "<QRCODE>" precedes the QR data. imprimirCabecalho, imprimirItens and imprimirRodape each write
 * one section, and the footer's helpers append in a fixed order, so the printed order is the call
 * order. Column widths are derived from getTamanhoCondensado. Static helpers turn a Filial into
 * company header lines, either in a fixed layout or by filling a template.
 */
package evdemex.nfce;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.pafecf.CampoCabecalho;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import evdemex.pojo.nfce.DanfeNfce;
import evdemex.pojo.nfce.DanfeNfceItem;
import evdemex.pojo.nfce.DanfeNfcePagamento;

import unnamed.XorStringDecoderB;

public class ImpressaoDanfe32Colunas extends AbstractImpressaoDanfeNfce {

	public ImpressaoDanfe32Colunas(DanfeNfce danfeNfce, Integer[] colunas) {
		super(danfeNfce, colunas);
	}

	@Override
	public void imprimirCabecalho() {
		getSb().append("\n");
    	// For NF-e the access key and authorization go in the header; otherwise two fixed lines
    	// are written here and imprimirIdentificacaoNfce prints the key in the footer.
    	if(getDanfeNfce().isNfe()) {
			getSb().append("")
			.append("")
		    .append(XorStringDecoderB.decode(""));
			
			String chaveAcesso = this.getDanfeNfce().getChaveAcesso();
			// A null or empty key skips the whole key block, including the protocol message.
			if(!Util.stringNullOrEmpty(chaveAcesso)) {
	    		// Spaces are stripped for this line only; the second key line keeps the key as
	    		// stored.
	    		String sChaveAcesso = chaveAcesso.replaceAll(" ", "");
	    		getSb().append(getTraco());
		    	getSb().append("").append(XorStringDecoderB.decode(""));
		    	getSb().append("");
		    	getSb().append(XorStringDecoderB.decode("")).append(sChaveAcesso).append("\n");
		    	getSb().append("").append("<COND>").append("").append(chaveAcesso).append("\n");
		    	
		    	// Outside contingency the protocol number and authorization time are printed; in
		    	// contingency, fixed text replaces them.
		    	if(!getDanfeNfce().isContigencia()) {
		    		
		    		getSb().append("").append("<COND>").append(XorStringDecoderB.decode(""))
		    			.append(getDanfeNfce().getProtocoloAutorizacao()).append(" ")
		    			.append(getDanfeNfce().getDataHoraAutorizacao()).append("\n");
		    		
		    	} else {
		    		getSb().append("").append("").append(XorStringDecoderB.decode(""));
		    		getSb().append("").append("").append(XorStringDecoderB.decode(""));
		    	}
		    	
		    	if (!Util.stringNullOrEmpty(getDanfeNfce().getMensagemProtocolo())) {
		    		getSb().append("").append("").append(getDanfeNfce().getMensagemProtocolo()).append("\n");
		    	}
			}
    	} else {
    		getSb().append("").append("<COND>").append("").append(XorStringDecoderB.decode("")).append("\n");
    		getSb().append("").append("<COND>").append("").append(XorStringDecoderB.decode("")).append("\n");
    	}
	}
	
	@Override
	public void imprimirItens() {
    	// The blank padding takes every column the fixed labels leave free, so the header line is
    	// exactly the condensed width.
    	int larguraDescricao = getTamanhoDescricao();
    	getSb().append(getTraco());
    	getSb().append("<COND>").append("").append("ITEM ").append("")
    		.append(Util.padl("", larguraDescricao)).append("").append("")
    		.append("VL.UNIT ").append("VL.TOTAL").append("\n");
    	getSb().append(getTraco());
    	getSb().append("<item>");
    	for (DanfeNfceItem item : getDanfeNfce().getItens()) {
    		imprimirItemOutras(item);
    	}
    	getSb().append("</item>");
    	getSb().append(getTraco());
    }
    
    @Override
	public void imprimirItemOutras(DanfeNfceItem item){
		// The item counter is zero-padded to three digits and followed by code, description and a
		// trailing space.
		String id = Util.zeroEsquerda(item.getContador(), 3) + " " + item.getCodigo() + " " + item.getDescricao() + " ";
		String linha = formataNumero(item.getQuantidade()) 
		+ " " + item.getUnidadeMedida() + " " 
		+ formataNumero(item.getPrecoUnitario()) + " " 
		+ formataNumero(item.getValorTotal());
		// Gives the column where the id ends on its last printed line, assuming the printer wraps
		// at the condensed width. With width 48 and a 60-char id, coluna is 12; a 20-char value
		// string gives total 32, so the values are padded to 36 and the line ends at column 48.
		int coluna = id.length() % getTamanhoCondensado();
		int total = coluna + linha.length();
		getSb().append("<COND>").append(id);

		// os valores vão para a linha seguinte quando não cabem após a descrição
		if (total > getTamanhoCondensado()) {
			getSb().append("\n").append("<COND>");
			// After the break the values start a fresh line, so they are padded to the full width.
			coluna = 0;
		}

		getSb().append(Util.padr(linha, getTamanhoCondensado() - coluna));
		getSb().append("\n");

		// The discount line appears only when the item discount is neither null nor zero.
		if (!Util.bigDecimalNullOrZero(item.getDesconto())){
			getSb().append("<COND>").append("DESCONTO no item ");
			getSb().append(Util.zeroEsquerda(item.getContador(), 3)).append(" ");
			getSb().append(padr(item.getDesconto(), getTamanhoValorDescontoItem())).append("\n");
		}
	}
    
	@Override
	public void imprimirRodape() {
    	// Totals, fiscal messages, consumer, identification, QR code and contributor messages are
    	// appended in this order.
    	imprimeTotais();
    	imprimirMensagensFiscais();
    	imprimirConsumidor();
    	imprimirIdentificacaoNfce();
    	// Only NFC-e gets a QR code; NF-e skips it.
    	if(!getDanfeNfce().isNfe()) {
    		imprimirQrCode();
    	}
    	imprimirMensagensContribuinte();
    }
    
    @Override
	protected int getTamanhoDescricao(){
		// Sums the fixed header labels so the description column gets whatever width remains.
		int tamanhoFixo = "ITEM ".length() + "".length() + "".length();
		tamanhoFixo += "".length() + "VL.UNIT ".length() + "VL.TOTAL".length();
		return getTamanhoCondensado() - tamanhoFixo;
	}
    
    @Override
	protected int getTamanhoValorDescontoItem(){
		// The 4 covers the three-digit counter plus the space written before the value, and the
		// label is 17 characters. With width 48 the value gets 48 - 21 = 27 columns.
		int tamanho = 4 + "DESCONTO no item ".length();
		tamanho = getTamanhoCondensado() - tamanho;
		return tamanho;
	}

    public void imprimeTotais() {
    	// The count is the size of the item list, not the sum of quantities.
    	String quantidadeItens = String.valueOf(getDanfeNfce().getItens().size());
    	getSb().append("<COND>")
    	.append("QTD total de itens")
    	.append(Util.padr(quantidadeItens, getTamanhoCondensado() - "QTD total de itens".length())).append("\n");
    	
    	// Subtotal and surcharge are printed only for a nonzero surcharge. If a discount is also
    	// present, the subtotal line appears twice.
    	if (!Util.bigDecimalNullOrZero(getDanfeNfce().getAcrescimo())) {
    		getSb().append("<COND>").append("Subtotal")
    		.append(padr(getDanfeNfce().getValorTotal(), getTamanhoCondensado() - "Subtotal".length())).append("\n");

    		getSb().append("<COND>").append("Acr\u00e9scimo")
    		.append(padr(getDanfeNfce().getAcrescimo(), getTamanhoCondensado() - "Acr\u00e9scimo".length())).append("\n");
    	}

    	if (!Util.bigDecimalNullOrZero(getDanfeNfce().getDesconto())) {
    		getSb().append("<COND>").append("Subtotal")
    		.append(padr(getDanfeNfce().getValorTotal(), getTamanhoCondensado() - "Subtotal".length())).append("\n");

    		getSb().append("<COND>").append("Desconto")
    		.append(padr(getDanfeNfce().getDesconto(), getTamanhoCondensado() - "Desconto".length())).append("\n");
    	}

    	// The final amount is getValorAPagar, not getValorTotal, which is shown as the subtotal.
    	getSb().append("<COND>").append("").append("Valor total")
    	.append(padr(getDanfeNfce().getValorAPagar(), getTamanhoCondensado() - "Valor total".length())).append("\n");
    	
    	// Each payment gets one line; the +1 accounts for the space after the description, so the
    	// value fills the rest of the width.
    	for (DanfeNfcePagamento pagamento : getDanfeNfce().getPagamentos()) {
    		getSb().append("<COND>").append(pagamento.getDescricao()).append(" ")
    		.append(padr(pagamento.getValor(), getTamanhoCondensado() - (pagamento.getDescricao().length() + 1)))
    		.append("\n");
    	}
    	
    	getSb().append(getTraco());
    }

    
    public void imprimirMensagensFiscais() {
    	// Nothing is printed unless the note is in contingency or homologation; both blocks print
    	// when both flags are set.
    	if(getDanfeNfce().isContigencia() || getDanfeNfce().isHomologacao()) {
    		if(getDanfeNfce().isContigencia()) {
    			getSb().append("").append("<COND>").append("")
    			.append(XorStringDecoderB.decode(""));
    		}
    		if(getDanfeNfce().isHomologacao()) {
        		getSb().append("").append("").append(XorStringDecoderB.decode("")).append("\n");
    			
    			getSb().append("").append("")
        		.append(XorStringDecoderB.decode(""));
    		}
    	}
    }
    
    public void imprimirIdentificacaoNfce() {
    	
		getSb().append("").append("").append(XorStringDecoderB.decode("")).append(getDanfeNfce().getNumero())
			.append(XorStringDecoderB.decode("")).append(getDanfeNfce().getSerie()).append("\n");
		getSb().append("").append("").append(XorStringDecoderB.decode("")).append(getDanfeNfce().getDataHora())
			.append("\n");
		
		// For NFC-e the URL, key, protocol or contingency text and protocol message are printed
		// here, because imprimirCabecalho omits them for this case.
		if(!getDanfeNfce().isNfe()) {
			getSb().append("").append(XorStringDecoderB.decode("")).append("\n");
			getSb().append("").append("<COND>").append(getDanfeNfce().getUrlChaveAcesso()).append("\n");
			getSb().append("").append("<COND>").append(getDanfeNfce().getChaveAcesso()).append("\n");
			if(!getDanfeNfce().isContigencia()) {
	    		getSb().append("").append("<COND>").append(XorStringDecoderB.decode(""))
	    			.append(getDanfeNfce().getProtocoloAutorizacao()).append(" ")
	    			.append(getDanfeNfce().getDataHoraAutorizacao()).append("\n");
	    	} else {
	    		getSb().append("").append("").append(XorStringDecoderB.decode(""));
	    		getSb().append("").append("").append(XorStringDecoderB.decode(""));
	    	}
			
    		if(!Util.stringNullOrEmpty(getDanfeNfce().getMensagemProtocolo())) {
    			getSb().append("").append("").append(getDanfeNfce().getMensagemProtocolo()).append("\n");
    		}
		}
    	
    }
    
    public void imprimirConsumidor() {
    	// A null consumer prints a single fixed line instead of the consumer block.
    	if(getDanfeNfce().getConsumidor() != null) {
    		getSb().append("").append("<COND>").append("").append(XorStringDecoderB.decode("")).append("\n");
    		
    		String consumidor[] = getDanfeNfce().getConsumidor().split("\n");
    		
    		// When the marker is present, the text is cut at its position. The name stops one
    		// character before it, and the rest, with newlines removed, becomes the second line.
    		if (getDanfeNfce().getConsumidor().contains(XorStringDecoderB.decode(""))) {
    			
    			String c = getDanfeNfce().getConsumidor();
    			int j = c.indexOf(XorStringDecoderB.decode(""));
    			String nome = c.substring(0, j - 1);
    			String cpf = c.substring(j);
    			cpf = cpf.replace("\n", "");
    			
    			getSb().append("").append("<COND>").append(nome).append("\n");
    			getSb().append("").append("<COND>").append(cpf).append("\n");
    			
    		} else {
    			// Without the marker, each stored line is printed as its own condensed line.
    			for(String s : consumidor) {
    				getSb().append("").append("<COND>").append(s).append("\n");
    			}
    		}
    	} else {
    		getSb().append("").append("<COND>").append("").append(XorStringDecoderB.decode("")).append("\n");
    	}
    }
    
    public void imprimirQrCode() {
    	getSb().append("<QRCODE>").append(XorStringDecoderB.decode("")).append(getDanfeNfce().getQrCode());
    }
    
    public void imprimirMensagensContribuinte() {
    	getSb().append("\n");
    	if(!Util.stringNullOrEmpty(getDanfeNfce().getInformacoesAdicionais())) {
    		// Each semicolon-separated entry becomes its own condensed line after replaceTraco.
    		String c[] = getDanfeNfce().getInformacoesAdicionais().split(";");
    		for (String i : c) {
    			i = replaceTraco(i);
    			getSb().append("<COND>").append(i).append("\n");
    		}
    	}
    }
    
    /**
     * Writes a fixed layout in which every line starts with "<COND>", then splits on newlines;
     * String.split drops trailing empty entries.
     */
    public static String[] getCabecalhoPadrao(Filial filial, boolean semFormato) {
    	
    	StringBuilder sb = new StringBuilder(256);
    	
        sb.append("<COND>").append("").append(filial.getRazaoSocialCompleta()).append("\n");

        sb.append("<COND>").append(XorStringDecoderB.decode(""))
                .append(filial.getCnpj())
                .append(XorStringDecoderB.decode(""))
                .append(filial.getInscricaoEstadual())
                .append("\n");

        sb.append("<COND>")
                .append(filial.getEndereco())
                .append(XorStringDecoderB.decode(""))
                .append(filial.getNumero())
                .append("\n");     

        sb.append("<COND>")
        .append(filial.getCidade())
        .append(XorStringDecoderB.decode(""))
        .append(filial.getEstado())
        .append("\n");

        sb.append("<COND>").append(XorStringDecoderB.decode(""))
        .append(filial.getCep())
        .append(" ")
            .append(filial.getBairro())
            .append("\n");

        sb.append("<COND>").append(XorStringDecoderB.decode(""))
        .append(filial.getTelefone())
        .append("\n");

        String cabecalho[] = sb.toString().split("\n");
        
        return cabecalho;

    }
    
    /**
     * The template in sb is scanned with the pattern, and each matched text is looked up verbatim
     * in the Filial map. Values are trimmed, and a key with no value is removed from the output.
     */
    public static String[] getCabecalhoConfigurado(Filial filial, StringBuilder sb, boolean semFormato) {
    	Map<String, Object> map = getMapValores(filial);
    	
    	StringBuffer b = new StringBuffer();

    	Pattern p = Pattern.compile(XorStringDecoderB.decode(""));
    	
    	Matcher m = p.matcher(sb);
		while(m.find()) {
			String chave = sb.substring(m.start(), m.end());
			
			Object valor = map.get(chave);
			
			m.appendReplacement(b, valor!=null ? valor.toString().trim() : "");
		}
		
		// appendTail copies the template text after the last match; without it the end of the
		// template would be lost.
		m.appendTail(b);
		
		String dados[] = b.toString().split("\n");
		
		// With semFormato the lines are returned without the condensed prefix.
		String inicioLinha = semFormato ? "" : "<COND>";
		
		for (int i = 0; i < dados.length; i++) {
			dados[i] = inicioLinha + dados[i];
		}
		
		return dados;
    }

    
    /**
     * Keys are the CampoCabecalho ids, and a lookup matches only when the template's matched text
     * equals an id exactly.
     */
    private static Map<String, Object> getMapValores(Filial filial){
    	Map<String, Object> map = new HashMap<String, Object>(CampoCabecalho.values().length);
        
    	map.put(CampoCabecalho.BAIRRO.getId(), filial.getBairro());
    	map.put(CampoCabecalho.CEP.getId(), filial.getCep());
    	map.put(CampoCabecalho.CIDADE.getId(), filial.getCidade());
    	map.put(CampoCabecalho.CNPJ.getId(), filial.getCnpj());
    	map.put(CampoCabecalho.ENDERECO.getId(), filial.getEndereco());
    	map.put(CampoCabecalho.ESTADO.getId(), filial.getEstado());
    	map.put(CampoCabecalho.IE.getId(), filial.getInscricaoEstadual());
    	map.put(CampoCabecalho.NUMERO.getId(), filial.getNumero());
    	map.put(CampoCabecalho.RAZAO_SOCIAL.getId(), filial.getRazaoSocialCompleta());
    	map.put(CampoCabecalho.COMPLEMENTO.getId(), filial.getComplemento());
    	map.put(CampoCabecalho.FONE.getId(), filial.getTelefone());
    	
    	return map;
    }
}
