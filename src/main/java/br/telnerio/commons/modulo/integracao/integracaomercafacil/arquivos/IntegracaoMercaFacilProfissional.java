/*
 * Builds an outbound file of professional (representative) records. geraRemessa creates an empty
 * ArquivoRemessaIntegracao, and geraRegistrosProfissionais loads entities of type REPRESENTANTE
 * through EntidadeRN. It passes them, together with the branch list stored at construction,
 * through getListaDadosIntregracao, and each element that comes back becomes one Registro from
 * getRegistroProfissional. Import and visualization do nothing, so only geraRemessa produces data.
 */
package br.telnerio.commons.modulo.integracao.integracaomercafacil.arquivos;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.integracao.arquivo.ArquivoRemessaIntegracao;
import br.telnerio.commons.modulo.integracao.arquivo.Registro;
import br.telnerio.commons.modulo.integracao.enuns.TipoData;
import br.telnerio.commons.modulo.integracao.integracaomercafacil.util.EntidadeAuxMercaFacil;

import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * <p>Classe criada para preparar e registrar as entidades que devem ser enviadas à tabela de Profissionais do Merca Fácil.</p>
 */
public class IntegracaoMercaFacilProfissional
        implements IntegracaoArquivoMercaFacil {

    /**
     * Stored by reference, so changes the caller makes to this list before geraRemessa runs are
     * seen when the records are built.
     */
    private List<Filial> filiais;

    public IntegracaoMercaFacilProfissional(List<Filial> filiais) {
        this.filiais = filiais;
    }

    @Override
    public ArquivoRemessaIntegracao geraRemessa() throws UnicoMensagemUsuarioException {
        // A new file is created on every call, so calling geraRemessa twice yields two independent
        // files rather than one with duplicated records.
        ArquivoRemessaIntegracao arquivo = new ArquivoRemessaIntegracao();

        geraRegistrosProfissionais(arquivo);

        return arquivo;
    }

    @Override
    public void importaArquivo() {

    }

    @Override
    public void visualizaArquivo() {

    }

    @Override
    public String getNomeArquivo() {
        return XorStringDecoderB.decode("");
    }

    /**
     * <p>Adiciona um novo registro com base nas funções para montagem de um registro.</p>
     *
     * @param arquivo Arquivo do Merca Fácil em que o registro deve ser montado.
     * @throws UnicoMensagemUsuarioException
     */
    private void geraRegistrosProfissionais(ArquivoRemessaIntegracao arquivo) throws UnicoMensagemUsuarioException {
        // Records are added in the order the helper returns them. If any record throws
        // UnicoMensagemUsuarioException, the exception leaves geraRemessa and no partially filled
        // file is returned.
        for(EntidadeAuxMercaFacil profissional: getListaDadosIntregracao(filiais, EntidadeRN.getInstance().buscarEntidadesMercaFacil(TipoEntidade.REPRESENTANTE)))
            arquivo.add(getRegistroProfissional(profissional));
    }


    /**
     * <p>Monta um registro a partir do POJO de entidade passado como parâmetro.</p>
     *
     * @param entidade POJO de Entidade que possui os dados a serem gravados no registro.
     * @return Registro com os valores do POJO Entidade.
     * @throws UnicoMensagemUsuarioException
     */
    private Registro getRegistroProfissional(EntidadeAuxMercaFacil entidade) throws UnicoMensagemUsuarioException {
        // A fresh Registro per entity keeps field values from leaking between professionals.
        Registro registro = new Registro(XorStringDecoderB.decode(""), "");

        registro.addComoNumero(XorStringDecoderB.decode(""), 0, 0, entidade.getFilial(), 20);
        registro.addComoNumero(XorStringDecoderB.decode(""), 0, 0, entidade.getCodigo(), 20);
        // Written with a constant empty value so the record still holds this position when the
        // entity supplies nothing for it.
        registro.add(XorStringDecoderB.decode(""), 0, 0, "", 1);
        registro.add(XorStringDecoderB.decode(""), 0, 0, entidade.getTipoPessoa(), 1);
        // Same reasoning as above, but for a numeric position with no entity data behind it.
        registro.addComoNumero(XorStringDecoderB.decode(""), 0, 0, "", 20);
        registro.addComoNumero(XorStringDecoderB.decode(""), 0, 0, entidade.getCnpjCpf(), 14, true);
        registro.add(XorStringDecoderB.decode(""), 0, 0, entidade.getNome(), 100);
        // Birth date is formatted day-month-year into ten characters, e.g. 05/03/1990.
        registro.add(XorStringDecoderB.decode(""), 0, 0, entidade.getNascimento(), TipoData.DD_MM_AAAA, 10);
        registro.add(XorStringDecoderB.decode(""), 0, 0, entidade.getSexo(), 1);
        registro.add(XorStringDecoderB.decode(""), 0, 0, entidade.getEndereco(), 100);
        registro.add(XorStringDecoderB.decode(""), 0, 0, entidade.getNumero(), 10);
        registro.add(XorStringDecoderB.decode(""), 0, 0, entidade.getComplemento(), 20);
        registro.add(XorStringDecoderB.decode(""), 0, 0, entidade.getBairro(), 50);
        registro.add(XorStringDecoderB.decode(""), 0, 0, entidade.getCidade(), 50);
        registro.add(XorStringDecoderB.decode(""), 0, 0, entidade.getEstado(), 2);
        registro.addComoNumero(XorStringDecoderB.decode(""), 0, 0, entidade.getCep(), 8, true);

        // When telephone 1 is null or empty, addBrancos fills the position instead, so
        // Util.apenasNumeros is only reached with a non-empty phone.
        if (!Util.stringNullOrEmpty(entidade.getTelefone1()))
            registro.addComoNumero(XorStringDecoderB.decode(""), 0, 0, Util.apenasNumeros(entidade.getTelefone1()), 11);
        else
            registro.addBrancos(XorStringDecoderB.decode(""), 0, 0, 0);

        // Same rule for telephone 2: a null or empty value takes the addBrancos path.
        if (!Util.stringNullOrEmpty(entidade.getTelefone2()))
            registro.addComoNumero(XorStringDecoderB.decode(""), 0, 0, Util.apenasNumeros(entidade.getTelefone2()), 11);
        else
            registro.addBrancos(XorStringDecoderB.decode(""), 0, 0, 0);

        registro.add(XorStringDecoderB.decode(""), 0, 0, entidade.getEmail(), 100);
        // Unlike the birth date above, this date call passes an extra false argument.
        registro.add(XorStringDecoderB.decode(""), 0, 0,entidade.getDataCadastro(), TipoData.DD_MM_AAAA, 10, false);

        // The order of the add calls fixes the field order in the record, so reordering them
        // changes the file layout.
        return registro;
    }
}
