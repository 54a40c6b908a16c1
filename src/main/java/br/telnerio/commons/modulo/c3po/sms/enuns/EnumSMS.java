/*
 * Catalogue of subscribable SMS messages as enum constants, each overriding getMensagem to build
 * its text when called. The constant name is the key stored with a user's subscription.
 * getChavePorSms turns a message into that key and getSmsPorChave turns a key back into the
 * message, so renaming a constant leaves stored keys pointing at nothing. getLista offers every
 * constant.
 */
package br.telnerio.commons.modulo.c3po.sms.enuns;

import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.modulo.c3po.sms.ISMS;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.pvdav.regranegocio.DavRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import unnamed.XorStringDecoderA;

/**
 * Catalogo das mensagens SMS que o usuario pode assinar; a chave de cada uma e a que fica gravada na assinatura.
 */
public enum EnumSMS implements ISMS {

	/** Totais dos documentos de venda (pedidos, orcamentos...) do dia, por tipo, de todas as filiais. */
	TOTAL_DOCUMENTOS_VENDA_DIA(XorStringDecoderA.decode("")) {
		@Override
		public String getMensagem() {
			// The same date is used as both start and end, so only today's documents are totalled.
			LocalDate hoje = DataHoraFactory.getData();
			List<Filial> filiais = FilialRN.getInstance().buscarLista();
			// The TreeMap sorts the per-type totals by key, so the lines come out in a fixed order
			// whatever map DavRN returns.
			Map<String, BigDecimal> totais = new TreeMap<>(DavRN.getInstance().getTotalDavPorTipo(filiais, hoje, hoje));
			StringBuilder mensagem = new StringBuilder(XorStringDecoderA.decode("")).append(Util.formataDataHora(hoje, XorStringDecoderA.decode("")));
			BigDecimal total = BigDecimal.ZERO;
			for (Map.Entry<String, BigDecimal> entry : totais.entrySet()) {
				// A null total counts as zero, both in its own line and in the grand total.
				BigDecimal valor = entry.getValue() == null ? BigDecimal.ZERO : entry.getValue();
				mensagem.append(XorStringDecoderA.decode("")).append(entry.getKey()).append(XorStringDecoderA.decode(""))
						.append(Util.formataNumero(valor, XorStringDecoderA.decode("")));
				// Example: type totals 100.00 and 250.50 give a grand total of 350.50, appended
				// after the loop.
				total = total.add(valor);
			}
			mensagem.append(XorStringDecoderA.decode("")).append(Util.formataNumero(total, XorStringDecoderA.decode("")));
			return mensagem.toString();
		}
	};

	private final String nome;

	private EnumSMS(String nome) {
		this.nome = nome;
	}

	@Override
	public String getNome() {
		return nome;
	}

	/** Mensagens que o usuario pode assinar. */
	public static List<ISMS> getLista() {
		// A fresh ArrayList, so callers may add to it or remove from it without touching the enum.
		return new ArrayList<>(Arrays.asList(values()));
	}

	/** Chave gravada na assinatura da mensagem. */
	public static String getChavePorSms(ISMS sms) {
		// Only EnumSMS constants have a key; any other ISMS yields null.
		return sms instanceof EnumSMS ? ((EnumSMS) sms).name() : null;
	}

	/** Mensagem da chave gravada; null quando a chave nao e de nenhuma mensagem do catalogo. */
	public static ISMS getSmsPorChave(String chave) {
		// Matching is exact and case-sensitive; a null key matches nothing, so the result is null.
		for (EnumSMS sms : values()) {
			if (sms.name().equals(chave)) {
				return sms;
			}
		}
		return null;
	}
}
