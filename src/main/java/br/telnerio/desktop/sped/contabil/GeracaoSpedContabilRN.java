/*
 * Checks a request for an accounting SPED file, fills a GeradorSpedContabilModel and hands it to
 * GeradorSpedContabil. The current branch from Contexto and its reference head office must both
 * exist and have an opening date, and the fiscal year must exist, belong to the given company and
 * be closed with a closing date; any failed check throws a user-facing exception. The period runs
 * from 1 January, or from the branch opening date in the year it opened, to the closing date.
 */
package br.telnerio.desktop.sped.contabil;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.IndicadorFilial;
import br.telnerio.commons.domain.pojo.contabil.ExercicioContabil;
import br.telnerio.commons.domain.pojo.enuns.TipoContabilizacaoSped;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.ExercicioContabilCommonRN;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;

import java.time.LocalDate;

import unnamed.XorStringDecoderA;

public class GeracaoSpedContabilRN extends AbstractRegraNegocioSimplificada {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static GeracaoSpedContabilRN instance;

    public static GeracaoSpedContabilRN getInstance() {
	if (instance == null) {
	    instance = new GeracaoSpedContabilRN();
	}
	return instance;
    }

    public Remessa geraArquivo(final Long idExercicio, final Long idEmpresa, final String nomeArquivo,
	    final TipoContabilizacaoSped tipoContabilizacao, final String numeroOrdemLivroDiario)
	    throws UnicoMensagemUsuarioException {

	Filial filialCorrente = Contexto.getInstance().getFilial();
	if (filialCorrente == null) {
	    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
	}
	Filial filialReferencia = null;

	// A head-office branch is its own reference; any other branch looks up its head office.
	if (IndicadorFilial.MATRIZ.equals(filialCorrente.getIndicadorFilial())) {
	    filialReferencia = filialCorrente;
	} else {
	    filialReferencia = FilialCommonRN.getInstance().buscaMatriz(filialCorrente);
	}

	if (filialReferencia == null) {
	    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
	}

	if (filialCorrente.getDataAbertura() == null) {
	    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
	}

	if (filialReferencia.getDataAbertura() == null) {
	    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
	}

	ExercicioContabil exercicioContabil = ExercicioContabilCommonRN.getInstance().buscarPorId(idExercicio);
	if (exercicioContabil == null) {
	    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
	}

	// A fiscal year of another company is rejected.
	if (!(exercicioContabil.getIdEmpresa().equals(idEmpresa))) {
	    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
	}

	if (exercicioContabil.isEncerrado() && exercicioContabil.getDataEncerramento() != null) {
	    // Default period: 1 January of the fiscal year through its closing date.
	    LocalDate dataInicial = DataHoraFactory.of(Integer.parseInt(exercicioContabil.getAno()), 1, 1);
	    LocalDate dataFinal = exercicioContabil.getDataEncerramento();

	    boolean usaDataInicialPadrao = true;
	    LocalDate dataAberturaUtilizada = null;

	    // Centralized generation judges the opening year by the head office; otherwise by the
	    // current branch.
	    if (tipoContabilizacao.equals(TipoContabilizacaoSped.CENTRALIZADA)) {
		dataAberturaUtilizada = filialReferencia.getDataAbertura();
	    } else {
		dataAberturaUtilizada = filialCorrente.getDataAbertura();
	    }

	    // If that opening falls in the fiscal year, the period starts at the current branch's
	    // opening date, even in centralized mode, and the model is told it is not the default
	    // start.
	    if (Integer.valueOf(dataAberturaUtilizada.getYear()).equals(Integer.valueOf(exercicioContabil.getAno()))) {
		dataInicial = filialCorrente.getDataAbertura();
		usaDataInicialPadrao = false;
	    }

	    GeradorSpedContabilModel model = new GeradorSpedContabilModel();

	    model.setDataInicial(dataInicial);
	    model.setDataFinal(dataFinal);
	    model.setNomeArquivo(nomeArquivo);

	    // Centralized files are issued for the head office, others for the current branch.
	    if (tipoContabilizacao.equals(TipoContabilizacaoSped.CENTRALIZADA)) {
		model.setEmpresa(filialReferencia);
	    } else {
		model.setEmpresa(filialCorrente);
	    }

	    model.setExercicio(exercicioContabil);
		model.setUsaDataInicialPadrao(usaDataInicialPadrao);

		model.setNumeroOrdemLivroDiario(numeroOrdemLivroDiario);
		model.setTipoContabilizacaoSped(tipoContabilizacao);

	    GeradorSpedContabil gerador = new GeradorSpedContabil();
	    gerador.setModel(model);

	    // The Remessa returned is whatever GeradorSpedContabil produces from this model.
	    return gerador.gerar();
	} else {
	    // Open years, and closed ones without a closing date, are rejected here.
	    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
	}
    }
}
