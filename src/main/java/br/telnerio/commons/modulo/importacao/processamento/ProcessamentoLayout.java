/*
 * Base class for per-line import processors. A subclass implements processarLayout for one layout
 * row, and the shared helpers record errors and warnings, format text fields and build enum error
 * messages. The state shared across lines is the ImportacaoBase reader set through
 * setLeitorArquivo, which supplies the model, the overwrite flag and the listener. addErro and
 * addAviso feed the local list, the model when present and the listener, so the reader should be
 * set before processing starts.
 */
package br.telnerio.commons.modulo.importacao.processamento;

import br.telnerio.commons.core.importacao.ImportacaoDadoModel;
import br.telnerio.commons.core.importacao.UnicoImportacaoException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.modulo.importacao.ImportacaoBase;

import java.util.ArrayList;
import java.util.List;

import unico.importacao.LayoutTabela;

import unnamed.XorStringDecoderB;
import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * Processa um registro (linha) de um layout de importacao: valida os campos e coloca o objeto gerado no modelo de dados
 * da importacao. Os erros de uma linha a descartam; os avisos so ficam registrados.
 */
public abstract class ProcessamentoLayout<R extends LayoutTabela> {

    /**
     * Every access except getModel tolerates null, so the helpers still work before a reader is
     * set.
     */
    private ImportacaoBase leitorArquivo;
    /**
     * These local lists are kept even without a reader or model. They grow across every line this
     * object processes and are never cleared here.
     */
    private final List<UnicoImportacaoException> erros = new ArrayList<>();
    private final List<UnicoImportacaoException> avisos = new ArrayList<>();

    /**
     * A rejected line is signalled by throwing UnicoImportacaoException, and an accepted one is
     * expected to end up in getModel().
     */
    public abstract void processarLayout(Sessao sessao, R layout, int linha, boolean importacaoSessaoUsuario) throws UnicoImportacaoException;

    public ImportacaoBase getLeitorArquivo() {
        return leitorArquivo;
    }

    public void setLeitorArquivo(ImportacaoBase leitorArquivo) {
        this.leitorArquivo = leitorArquivo;
    }

    public ImportacaoDadoModel getModel() {
        // Precondition: setLeitorArquivo must have been called first, because leitorArquivo is
        // dereferenced directly.
        return leitorArquivo.getModel();
    }

    public boolean isSobrescreverRegistros() {
        // Without a reader the answer is false, so records are not overwritten by default.
        return leitorArquivo != null && leitorArquivo.isSobrescreverRegistros();
    }

    public void disparaListener(String mensagem) {
        if (leitorArquivo != null) {
            leitorArquivo.disparaListener(mensagem);
        }
    }

    /** Registra o erro da linha tambem no modelo da importacao, de onde a tela de status e a importacao os leem. */
    public void addErro(UnicoImportacaoException erro) {
        erros.add(erro);
        if (leitorArquivo != null && leitorArquivo.getModel() != null) {
            leitorArquivo.getModel().addErro(erro);
        }
        disparaListener(erro.getMessage());
    }

    public void addAviso(UnicoImportacaoException aviso) {
        avisos.add(aviso);
        if (leitorArquivo != null && leitorArquivo.getModel() != null) {
            leitorArquivo.getModel().addAviso(aviso);
        }
        disparaListener(aviso.getMessage());
    }

    public List<UnicoImportacaoException> getErros() {
        return erros;
    }

    public List<UnicoImportacaoException> getAvisos() {
        return avisos;
    }

    /** Telefone so com os digitos, no formato de telefone do sistema. */
    public String formatarTelefone(String telefone) {
        // Null or empty input is returned as it was.
        if (Util.stringNullOrEmpty(telefone)) {
            return telefone;
        }
        // Characters matched by the decoded pattern are removed before Util.formatarTelefone sees
        // the text.
        return Util.formatarTelefone(telefone.replaceAll(XorStringDecoderB.decode(""), ""));
    }

    /** Celular com a mascara de telefone (9 digitos quando houver). */
    public String formatarCelular(String celular) {
        return formatarTelefone(celular);
    }

    /** Aplica ao valor a mascara do tipo informado (CPF/CNPJ, telefone ou as demais mascaras numericas). */
    public String formatarString(String valor, String tipoMascara) {
        if (Util.stringNullOrEmpty(valor)) {
            return valor;
        }
        // An id with no TipoMascara match returns the value unchanged.
        TipoMascara mascara = EnumUtils.getPorId(TipoMascara.class, tipoMascara);
        if (mascara == null) {
            return valor;
        }
        switch (mascara) {
            case CNPJ:
            case CPF:
            case CNPJ_CPF:
                return Util.formataCpfCnpj(valor);
            case TELEFONE:
            case TELEFONE_9_DIGITOS:
            case TELEFONE_COM_COMPLEMENTO:
            case TELEFONE_WHATSAPP:
                return formatarTelefone(valor);
            default:
                // Every other mask goes through Util.formatarStringComVerificacao with one fixed
                // decoded pattern.
                return Util.formatarStringComVerificacao(valor, XorStringDecoderB.decode(""));
        }
    }


    public void addErro(int linha, String mensagem) {
        // Wraps the message and passes it to the one-argument addErro, so the model and the
        // listener see it too. addAviso below does the same.
        addErro(new UnicoImportacaoException(XorStringDecoderB.decode(""), linha, mensagem));
    }

    public void addAviso(int linha, String mensagem) {
        addAviso(new UnicoImportacaoException(XorStringDecoderB.decode(""), linha, mensagem));
    }

    /** Erro de valor fora da lista do enum: o campo, o valor lido e os valores aceitos (id e descricao). */
    @SuppressWarnings("rawtypes")
    public UnicoImportacaoException getExcecaoEnumInvalida(Class<? extends AbstractEnum> classe, int linha, Object valor, String campo) {
        // Class.getEnumConstants returns null for a non-enum class, which the overload below turns
        // into an empty list of accepted values.
        return getExcecaoEnumInvalida(classe.getEnumConstants(), linha, valor, campo);
    }

    @SuppressWarnings("rawtypes")
    public UnicoImportacaoException getExcecaoEnumInvalida(AbstractEnum[] aceitos, int linha, Object valor, String campo) {
        // Each accepted constant becomes its id and descricao joined by one decoded separator, and
        // the constants are joined by another.
        String valores = aceitos == null ? "" : Arrays.stream(aceitos)
                .map(e -> e.getId() + XorStringDecoderB.decode("") + e.getDescricao())
                .collect(Collectors.joining(XorStringDecoderB.decode("")));
        // The exception is returned, not thrown, so the caller throws it, as
        // ProcessamentoLayoutDocumentoFinanceiro does.
        return new UnicoImportacaoException(XorStringDecoderB.decode(""), linha,
                XorStringDecoderB.decode("") + campo + XorStringDecoderB.decode("") + valor + XorStringDecoderB.decode("") + valores);
    }
}
