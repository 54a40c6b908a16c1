package br.telnerio.desktop.modulo.evlarix.ww;

import br.telnerio.commons.domain.pojo.TipoImpressaoUCF;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;

import java.math.BigDecimal;

import unnamed.XorStringDecoderA;

public class TipoImpressaoUCFView
        extends UnicoFormPanel<TipoImpressaoUCF> {

    private UnicoTextField editDescricao;
    private UnicoNumberField txtCodigo;

    public TipoImpressaoUCFView() {
        initComponents();
    }

    private void initComponents() {
        UnicoForm form = new UnicoForm("");

        //  Cria o campo CÓDIGO
        txtCodigo = new UnicoNumberField("Código");

        //  Informa que este campo é de preenchimento obrigatório
        txtCodigo.setObrigatorio(true);

        //  Pede para o Form apresentar o campo txtCodigo como DEFAULT
        setComponentDefault(txtCodigo);

        //  Define o valor padrão do campo txtCodigo como nulo
        txtCodigo.setValorDefault((BigDecimal)null);

        //  Pede para orientar o FormPanel que está implementando o componente sequenciador padrão do sistema
        setComponenteSequenciador(txtCodigo);

        //  Adiciona o campo CODIGO ao formulario no Mapeamento
        form.addFormComponente(
                XorStringDecoderA.decode(""),
                "Código",
                txtCodigo,
                10, true);

        //  Adiciona o campo descrição
        form.addFormComponente(
                "descricao",
                XorStringDecoderA.decode(""),
                getEditDescricao(),
                40, true);

        //  Adiciona o FORM CRIADO a este painel
        add(XorStringDecoderA.decode(""), form, true);
    }

    private UnicoTextField getEditDescricao() {
        if (editDescricao == null) {
            editDescricao = new UnicoTextField(XorStringDecoderA.decode(""));
            editDescricao.setObrigatorio(true);
        }
        return editDescricao;
    }

}
