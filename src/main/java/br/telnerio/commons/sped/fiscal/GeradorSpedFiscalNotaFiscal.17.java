package br.telnerio.commons.sped.fiscal;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.TipoDocumentoImportacao;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.regranegocio.AbstractRemota;
import br.telnerio.commons.domain.regranegocio.CidadeCommonRN;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC100;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC110;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC115;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC120;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC140;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC141;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC160;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.math.BigDecimal;
import java.time.LocalDate;

import unnamed.XorStringDecoderB;

@SuppressFBWarnings(
		value = "DB_DUPLICATE_BRANCHES",
		justification = "Criação das listas para C100 e D100, a alteração necessária poderia gerar muitos "
				+ "bugs. A forma que está implementado não causa erro no SPED.")
public class GeradorSpedFiscalNotaFiscal extends AbstractRemota {

	private final GeradorSpedFiscal geradorSpedFiscal;

	private void processarInformacoesImportacao(RegistroC100 registro, final Sql sql) {

		final RegistroC120 informacao = new RegistroC120();
		registro.setInformacoesImportacao(informacao);

		informacao.setNumeroDI(sql.getString(XorStringDecoderB.decode("")));
		informacao.setNumeroDrawback(sql.getString(XorStringDecoderB.decode("")));
		informacao.setNumeroNota(registro.getNumeroDocumento());
		informacao.setTipoDocumentoImportacao(
				EnumUtils.getPorId(TipoDocumentoImportacao.class, sql.getInt(XorStringDecoderB.decode(""))));
		informacao.setValorCofinsImportacao(sql.getBigDecimal(XorStringDecoderB.decode("")));
		informacao.setValorPisImportacao(sql.getBigDecimal(XorStringDecoderB.decode("")));

	}

	private void processaRegistroC115(final RegistroC110 registro, final Sql sql) {
		final Cidade cidade;
		if((cidade = CidadeCommonRN.getInstance().buscarPorId(sql.getLong(XorStringDecoderB.decode("")))) != null) {
			final RegistroC115 registroC115 = new RegistroC115();
			registro.getLocaisColetaEntrega().add(registroC115);
			registroC115.setCodigoIBGECidadeEntrega(cidade.getCodigoIBGE());
			registroC115.setIndicadorTipoTransporte(IndicadorTipoTransporte.RODOVIARIO);
		}
	}

	private void processarFaturas(final RegistroC100 registro, final Long idNota, final LocalDate dataEmissao,
			final String numeroNotaFiscal) {

		final USelect select = new USelect(XorStringDecoderB.decode(""));
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNota));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 2));
		select.add(new Ordem(XorStringDecoderB.decode("")));

		final Sql sql = new Sql(select);
		sql.executaQuery();

		RegistroC140 faturas = null;
		while(sql.next()) {
			if(faturas == null) {
				// The title type is taken from the first installment's payment type
				final Long tipoId;
				final TipoTitulo titulo;
				if((tipoId = sql.getLong(XorStringDecoderB.decode(""))) == 2l || tipoId == 3l) {
					titulo = TipoTitulo.DUPLICATA;
				} else if(tipoId == 10l || tipoId == 11l) {
					titulo = TipoTitulo.CHEQUE;
				} else {
					titulo = TipoTitulo.OUTROS;
				}

				faturas = new RegistroC140();
				faturas.setIdentificadorTitulo(registro.getNumeroDocumento());
				faturas.setTipoEmitente(registro.getTipoEmitente());
				faturas.setTipoTitulo(titulo);
			}

			final RegistroC141 parcela = new RegistroC141();
			parcela.setDataVencimento(sql.getDate(XorStringDecoderB.decode("")));
			parcela.setNumeroParcela(sql.getInt(XorStringDecoderB.decode("")));
			parcela.setValorParcela(sql.getBigDecimal("", 2));
			parcela.setEmissaoNotaFiscal(dataEmissao);
			parcela.setNumeroNotaFiscal(numeroNotaFiscal);
			faturas.addParcela(parcela);
		}
		sql.close();

		registro.setFatura(faturas);
	}

	private void processarVolumeTransportador(final RegistroC100 registro, final Sql sql) {
		final BigDecimal quantidadeVolumes = sql.getBigDecimal(XorStringDecoderB.decode(""), 3);
		final BigDecimal pesoBruto = sql.getBigDecimal(XorStringDecoderB.decode(""), 3);
		final BigDecimal pesoLiquido = sql.getBigDecimal(XorStringDecoderB.decode(""), 3);

		if(quantidadeVolumes.compareTo(BigDecimal.ZERO) > 0 && pesoBruto.compareTo(BigDecimal.ZERO) > 0
				&& pesoLiquido.compareTo(BigDecimal.ZERO) > 0) {
			final Long idEntidade = sql.getLong(XorStringDecoderB.decode(""));
			final String codigoTransportadora = sql.getString(XorStringDecoderB.decode(""));
			final String placaVeiculo = sql.getString(XorStringDecoderB.decode(""));
			final String estadoVeiculo = sql.getString(XorStringDecoderB.decode(""));

			final RegistroC160 volumeTransportado = new RegistroC160();
			volumeTransportado.setCodigoTransportadora(codigoTransportadora);
			volumeTransportado.setQuantidadeVolumes(quantidadeVolumes);
			volumeTransportado.setPesoBruto(pesoBruto);
			volumeTransportado.setPesoLiquido(pesoLiquido);
			volumeTransportado.setPlacaVeiculo(placaVeiculo.replace("", ""));
			volumeTransportado.setEstadoVeiculo(estadoVeiculo);

			if(!Util.longNullOuZero(idEntidade)) {
				geradorSpedFiscal.processarEntidade(idEntidade, false);
			}

			registro.setVolumeTransportado(volumeTransportado);
		}
	}

	private Sql getItensNotaFiscal(final Long idNotaFiscal) {
		return getItensNotaFiscal(idNotaFiscal, null);
	}
}
